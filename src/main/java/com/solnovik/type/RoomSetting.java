package com.solnovik.type;

/**
 * 房间高级设置
 */
public class RoomSetting
{
    /**占位*/
    public static final byte ONE = 1;
    /**开启记牌器*/
    public static final int KAI_QI_JI_PAI = ONE << 0;
    /**双王必叫地主*/
    public static final int SHUANG_WANG_BI_JIAO_DI_ZHU = ONE << 1;
    /**四个二必叫地主*/
    public static final int SI_GE_ER_BI_JIAO_DI_ZHU = ONE << 2;
    /**限制房主*/
    public static final int LIMIT_HOST = ONE << 3;
}
