package com.solnovik.type;

/**
 * 斗地主房间常量类
 */
public interface RoomVariable {
	/**退出房间后，返回大厅*/
	public static final int EXIT_TYPE_HALL = 0;
	/**退出房间后，更换房间*/
	public static final int EXIT_TYPE_CHANGE = 1;
	/**结算后，准备条件不足解散游戏，退出后之后流程*/
	public static final int EXIT_TYPE_SETTLE = 2;
	/**匹配机器人*/
	public static final int ROBOT_PAIR_UP_MIN = 2;
	/**扣除房间玩家积分*/
	public static final int DEDUCT_ROOM_RATE = 20;
	/**开放新房间人数*/
	public static final int SEND_ROOM_SIZE = 50;
	/**大表创建房间数*/
	public static final int ROOM_NUM = 1000;
	/**房间最大玩家数量*/
	public static final int MAX_PLAYER_COUNT = 3;
	/**房间开始最少玩家数量*/
	public static final int START_SIZE = 3;
	/**机器人匹配间隔时间*/
	public static final int PAIR_UP_ROBOT_TIME = 3000;
}
