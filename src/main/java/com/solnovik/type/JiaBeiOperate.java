/*
 * Doubling-step states, each tied to a byte from -2 to 1 that converts both ways through getValue
 * and parse.
 */
package com.solnovik.type;

/**
 * 加倍可操作类型
 */
 public enum JiaBeiOperate
{
	/** 默认，未初始化*/
    Inited((byte)-2),
	/** 地主操作加倍时间*/
    Wait_Jia_Bei((byte)-1),
	/** 不加倍*/
    Bu_Jia_Bei((byte)0),
	/** 加倍*/
    Jia_Bei((byte)1);
	
    private byte value;
    
    /**
     * Takes an int and narrows it to byte.
     */
    JiaBeiOperate(int value)
    {
        this.value = (byte)value;
    }
    
    public byte getValue()
    {
        return this.value;
    }
    
    /**
     * Linear scan over values(); an unmatched byte returns null.
     */
    public static JiaBeiOperate parse(byte type)
    {
        for (JiaBeiOperate jiabei : values())
        {
            if (type == jiabei.value)
            {
                return jiabei;
            }
        }
        return null;
    }
}
