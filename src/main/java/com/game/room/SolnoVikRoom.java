/*
 * Runs a card-table room that checks players' coin and club standing and keeps its seats balanced
 * with robot players through two repeating timer jobs keyed by room id, RobotAddJob and
 * RobotRemoveJob, each handed this room. Seat changes, stand-ups, removals and game end call
 * prepareAddRobot, and fall back to prepareRemoveRobot when no add job is scheduled. The shared
 * isAdding and isRemove flags stop either prepare method from scheduling while a job is pending,
 * and addRobot or removeRobot clear their flag, delete their job when the target is met, then call
 * the opposite prepare method. Robots are used only in system rooms whose config switch is on and
 * whose base coin matches BIGDECIMAL_1_0_POINT_1. A game starts only with a human seated or
 * watching, and each seated player pays the service fee.
 */
package com.game.room;

import com.bdsk.component.ComponentManager;
import com.bdsk.timer.ITimerComponent;
import com.bdsk.type.IRoom;
import com.bdsk.type.ModuleType;
import com.bdsk.util.TimeUtil;
import com.game.component.RoomComponent;
import com.game.component.inf.IRobotComponent;
import com.game.entity.info.RoomInfo;
import com.game.job.RobotAddJob;
import com.game.job.RobotRemoveJob;
import com.game.object.inf.IClubModule;
import com.game.object.inf.IGamePlayer;
import com.game.object.inf.IRobotPlayer;
import com.game.pb.RoomMsgProto;
import com.game.type.CoinLogType;
import com.game.type.GlobalVariable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@IRoom(type = 16, desc = "斗地主房间 ", count = 100)
public class SolnoVikRoom extends BaseRoom {
	
	/**
	 * 房间目标座位人数
	 */
	private int placeCount = 2;
	/**
	 * 启动时机器人数量
	 */
	private int startRobotCount = 2;
	/**
	 * True while the RemoveRobot job is scheduled; blocks new add or remove scheduling until
	 * removeRobot reaches its stop branch or reset runs.
	 */
	protected boolean isRemove;
	/**
	 * True from prepareAddRobot until addRobot stops the AddRobot job (pool empty or target
	 * reached) or reset runs.
	 */
	protected boolean isAdding;
	/** 单局有玩家时机器人数量 */
	private int robotCount = 2;
	/**
	 * Scratch list refilled on every checkCountDown; it holds nothing between calls.
	 */
	private List<PlaceInfo> robots;
	
	/**
	 * Looks the timer component up once and caches it in the inherited timer field.
	 */
	protected ITimerComponent getTimer() {
		if (timer == null) timer = (ITimerComponent) ComponentManager.getInstance().getComponent("TimerComponent");
		return timer;
	}

	public SolnoVikRoom(int id) {
		super(id);
		robots = new ArrayList<>();
	}
	
	/**
	 * Each start sets the seat target to 3 and draws a fresh startRobotCount from random.next(3);
	 * the result of super.start is ignored, so this always returns true.
	 */
	@Override
    public boolean start(RoomInfo roomInfo) {
        super.start(roomInfo);
        placeCount = 3;
        startRobotCount = random.next(3);
        return true;
    }
	
	/**
	 * Clears both flags so a reused room can schedule jobs again; it deletes no timer jobs itself.
	 */
	@Override
    protected void reset() {
        super.reset();
        isAdding = false;
        isRemove = false;
    }

    /**
     * With no room info the room may stop; a room whose password is below 100000 never stops; all
     * others defer to the base rule.
     */
    @Override
    protected boolean canRoomStop() { // 系统房间不停止
        if (roomInfo == null) return true;
        if (roomInfo.getRoomPassword() < 100000) return false;
        return super.canRoomStop();
    }
    
    
    @Override
    public boolean addPlayer(IGamePlayer player, int placeIndex, boolean isEnter) {
        // Only a player not yet in the room is coin-checked, so someone re-entering skips it;
        // compareTo == -1 means strictly below the limit, so a coin equal to the limit is
        // admitted.
        if (!getPlayerInRoom(player.getPlayerInfo().getId())) {
            if (player.getPlayerInfo().getCoin().compareTo(roomInfo.getLimitCoin()) == -1) {
                sendErrorMessage(player, RoomMsgProto.ErrorType.CoinNotEnough);
                return false;
            }
        }
        return super.addPlayer(player, placeIndex, isEnter);
    }
    
    
    @Override
    public synchronized boolean removePlayer(IGamePlayer player, int state) {
        // Synchronized; the robot balancing runs only after the base class actually removed the
        // player.
        if (super.removePlayer(player, state)) {
            //判断启动机器人
            if (!prepareAddRobot()) {
                prepareRemoveRobot();
            }
            return true;
        }
        return false;
    }
	
    @Override
    public boolean siteDown(IGamePlayer player, int placeIndex){
        // After a successful sit-down, robots are balanced, then the countdown is restarted.
        if(super.siteDown(player, placeIndex)){
            //判断启动机器人
            if (!prepareAddRobot()) {
                prepareRemoveRobot();
            }
            //开启倒计时
            countDown(false);
            return true;
        }
        return false;
    }
    
    
	@Override
    public boolean standUp(IGamePlayer player, boolean isSendMassage) {
        // If the player fails the coin or club check and is removed, that removal counts as
        // success and no stand-up happens; if the removal fails, the method goes on.
        if (checkPlayerCanInRoom(player)) return true;
        // Robots never stay as watchers: standing up removes them from the room.
        if (player.getPlayerInfo().getIsRobot()) {
            return removePlayer(player, 0);
        }
        boolean result = super.standUp(player, isSendMassage);
        //判断启动机器人
        if (!prepareAddRobot()) {
            prepareRemoveRobot();
        }
        return result;
    }
    
    @Override
    public void gameOver() {
        super.gameOver();
        //检验离开的玩家
        checkPlayerCoinAndState();
    }
    
    /**
     * After each game, every seated player is re-checked and removed if below the limit coin or
     * frozen in the room's club, then robot removal is attempted.
     */
    protected void checkPlayerCoinAndState() { // 检查玩家带入金额及状态
        // 玩家状态
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            IGamePlayer gamePlayer = places[i].getPlayer();
            if (gamePlayer != null) {
                //检测离开的玩家
                checkPlayerCanInRoom(gamePlayer);
            }
        }
        //判断移除机器人
        prepareRemoveRobot();
    }
    
    private boolean checkPlayerCanInRoom(IGamePlayer player) { // 检查玩家在房间
        // Returns true only when a check failed and removePlayer succeeded; a passing player gives
        // false. The club check runs only for rooms with a club id above 0, and only if the player
        // has a club module.
        boolean isNeedRemove = true;
        if (player.getPlayerInfo().getCoin().compareTo(roomInfo.getLimitCoin()) == -1) {
            sendErrorMessage(player, RoomMsgProto.ErrorType.CoinNotEnough);
        } else if (roomInfo.getClubId() > 0) {
            IClubModule clubModule = (IClubModule) player.getModule(ModuleType.CLUB);
            if (clubModule != null && clubModule.playerIsFreeze(roomInfo.getClubId())) {
                sendErrorMessage(player, RoomMsgProto.ErrorType.PlayerClubFreeze);
            } else {
                isNeedRemove = false;
            }
        } else {
            isNeedRemove = false;
        }
        if (isNeedRemove) {
            return removePlayer(player, 0);
        }
        return false;
    }
    
    /**
     * 是否是系统创建房间
     */
    public boolean isSystemRoom(){
        // Dereferences roomInfo without a check, so callers must ensure it is set, as isOpenRobot
        // does first.
        if (roomInfo.getRoomPassword() < 100000) return true;
        return false;
    }
    
    /**
     * 是否打开机器人
     */
    public boolean isOpenRobot() {
        if (roomInfo == null) return false;
        if (!isSystemRoom()) return false;
        // All three must hold: system room, config key equal to "1", and base coin equal by
        // compareTo, so scale is ignored (0.10 matches 0.1).
        String switchStatus = getConfig().getConfigByKey("dou_di_zhu_robot_switch");
        if("1".equals(switchStatus) && roomInfo.getBaseCoin().compareTo(BIGDECIMAL_1_0_POINT_1) == 0){
            return true; // 只机器人底分为0.1时
        }
        return false;
    }
    
    /**
     * 准备添加机器人
     */
    public boolean prepareAddRobot() {
    	// Watch rooms never get robots, whatever the switch says.
    	if(!isOpenRobot() || isWatchRoom()) return false;
        int total = placeCount;
        if (roomInfo != null) {
            // Schedules only when no job is pending and fewer seats are taken than placeCount; for
            // example, target 3 with 1 seated schedules the job.
            if(this.isOpenRobot() && !isRemove && !isAdding && getSiteDownPlaces() < total){
                isAdding = true;
                // The same random delay serves as first run and repeat interval, so rooms tick at
                // different paces.
                int time = random.next(1000, 5000);
                getTimer().addDelayJob("AddRobot" + roomInfo.getId(), RobotAddJob.class,
                        time, -1, time, this);// 第一次启动时间随机
                LOGGER.error("-Begin startAddRobot- room key:" + roomInfo.getRoomPassword());
                return true;
            } else {
                LOGGER.error("-Fail startAddRobot- room key:" + roomInfo.getRoomPassword());
            }
        }
        return false;
    }

    /**
     * 准备移除机器人
     */
    public boolean prepareRemoveRobot() {
        // Removal needs a seated robot and either robots switched off, or no seated human with
        // more occupied seats than startRobotCount; e.g. no humans, 3 robots, startRobotCount 2
        // schedules it. The job repeats every 1000 ms.
        boolean truePlayerSiteDown = haseTruePlayerInSite();
        if (roomInfo != null) {
            if (!isRemove && !isAdding && hasRobotPlayer()
                    && (!isOpenRobot() || (!truePlayerSiteDown && getSiteDownPlaces() > startRobotCount))) {
                isRemove = true;
                getTimer().addDelayJob("RemoveRobot" + roomInfo.getId(), RobotRemoveJob.class, 1000L, -1, 1000L, this);
                LOGGER.error("-Begin startRemoveRobot- room key:" + roomInfo.getRoomPassword());
                return true;
            }
            LOGGER.error("-Fail startRemoveRobot- room key:" + roomInfo.getRoomPassword());
        }
        return false;
    }
    
    /**
     * 添加机器人对象
     */
    public void addRobot() { // 添加机器人
        LOGGER.error("getSiteDownPlaces():" + getSiteDownPlaces());
        LOGGER.error("isOpenRobot:()" + isOpenRobot());
        LOGGER.error("roomInfo.getId:()" + roomInfo.getRoomPassword() + ", roomType: " + roomInfo.getRoomType());
        boolean truePlayerSiteDown = haseTruePlayerInSite();
        // One robot per tick is added when a human is seated, seats are below the room's player
        // count and robots below robotCount, or when no human is seated and robots are below
        // startRobotCount; e.g. human seated, player count 3, 1 robot, robotCount 2 adds one.
        if(isOpenRobot() && !isWatchRoom() && ((truePlayerSiteDown && getSiteDownPlaces() < roomInfo.getPlayerCount() && getRobotNum() < robotCount) || (!truePlayerSiteDown && getRobotNum() < startRobotCount))){
            // 获取机器人对象
            IRobotComponent robotComponent = (IRobotComponent) ComponentManager.getInstance().getComponent("RobotComponent");
            IRobotPlayer robotPlayer = robotComponent.getRobotPlayer();
            if(robotPlayer != null){
                int multiple = random.next(2, 20);
                // Buy-in is a random multiple of the limit coin plus a fraction from a formatted
                // random float; e.g. multiple 5 with limit 10 gives 50 plus a fraction such as
                // 0.37.
                BigDecimal robotInCoin = new BigDecimal(multiple).multiply(roomInfo.getLimitCoin());
                BigDecimal rd = new BigDecimal(decimalFormat.format(random.nextFloat()));
                LOGGER.error("机器人带入额度, robotID: " + robotPlayer.getPlayerInfo().getId() + ", coin: " + robotInCoin.add(rd));
                robotPlayer.setGameCount(0);
                robotPlayer.setTotalCount(random.next(1, 11));
                robotPlayer.getPlayerInfo().setCoin(robotInCoin.add(rd));
                // Seat -1 lets the room pick any free seat; the balancing inside siteDown
                // schedules nothing here because isAdding is still true.
                addPlayer(robotPlayer, -1, false);
                siteDown(robotPlayer, -1);
                LOGGER.error("---addRobot success!!! room key:" + roomInfo.getRoomPassword());
            }else{
                //无可用机器人，停止添加
                isAdding = false;
                getTimer().deleteJob("AddRobot" + roomInfo.getId());
                LOGGER.error("---addRobot failed, robot is null room key:" + roomInfo.getRoomPassword());
            }
        }else if((hasRobotPlayer() && (!isOpenRobot() || getRobotNum() >= robotCount || (!truePlayerSiteDown && getRobotNum() >= startRobotCount))) || this.getSiteDownPlaces() == 0) {
            isAdding = false;
            getTimer().deleteJob("AddRobot" + roomInfo.getId());
            LOGGER.error("---addRobot stop!!! room key:" + roomInfo.getRoomPassword());
            prepareRemoveRobot();
        }
    }
    
    /**
     * 清除机器人对象
     */
    public void removeRobot() {
        int siteCount = this.getSiteDownPlaces();
        // Robots already marked offline still occupy seats until the game ends, so they are not
        // counted toward the real seat total.
        int siteDownRealityCount = siteCount - getOfflineRobotCount();
        boolean truePlayerSiteDown = haseTruePlayerInSite();
        // Stops when real occupancy is within target or the room is empty; e.g. human seated, 4
        // seats taken with 1 offline robot and placeCount 3 gives 3 ≤ 3, so it stops.
        if((isOpenRobot() && ((truePlayerSiteDown && siteDownRealityCount <= placeCount) || (!truePlayerSiteDown && siteDownRealityCount <= startRobotCount))) || siteCount == 0) {
            isRemove = false;
            if(roomInfo == null){
                LOGGER.error("房间信息已清空");
                return;
            }
            getTimer().deleteJob("RemoveRobot" + roomInfo.getId());
            LOGGER.error("---removeRobot stop!!! room key:" + roomInfo.getRoomPassword());
            // Returns control to the add scheduler, which may schedule again if seats are below
            // target.
            prepareAddRobot();
        }else{
            IGamePlayer robotPlayer;
            boolean isOpenRobot = this.isOpenRobot();
            int tcCount = getTrueSitedPlayerNum();
            int robotNum = getRobotNum();
            for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
                robotPlayer = places[i].getPlayer();
                // At most one online robot per tick is handled; it is spared when robots are on,
                // exactly one human is seated or watching, and robots number fewer than
                // placeCount. During a game the robot is only marked offline so resetPlace removes
                // it later.
                if(robotPlayer != null && robotPlayer.getPlayerInfo().getIsRobot() && robotPlayer.isOnline() && (!isOpenRobot || tcCount != 1 || robotNum >= placeCount)){
                    LOGGER.error("---removeRobot success!!! room key:" + roomInfo.getRoomPassword());
                    if(this.getGameState()) {
                        robotPlayer.setOnline(false);
                    }else{
                        removePlayer(robotPlayer, 0);
                    }
                    break;
                }
            }
        }
    }
	
    @Override
    public boolean checkGameSwitchStatus() {
        // When robots are switched off, every online seated robot is handled without a break and
        // online robot watchers are sent out through roomc.
        boolean isOpenRobot = this.isOpenRobot();
        if(!isOpenRobot) {
            IGamePlayer robotPlayer;
            int tcCount = getTrueSitedPlayerNum();
            int robotNum = getRobotNum();
            for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
                robotPlayer = places[i].getPlayer();
                if(robotPlayer != null && robotPlayer.getPlayerInfo().getIsRobot() && robotPlayer.isOnline() && (!isOpenRobot || tcCount != 1 || robotNum >= placeCount)){
                    LOGGER.error("---removeRobot success!!! room key:" + roomInfo.getRoomPassword());
                    if(this.getGameState()) {
                        robotPlayer.setOnline(false);
                    }else{
                        removePlayer(robotPlayer, 0);
                    }
                }
            }
            for (IGamePlayer robot : watchers) {
                if(robot != null && robot.getPlayerInfo().getIsRobot() && robot.isOnline()){
                    roomc.exitRoom(this, robot, 0);
                }
            }
        }
        return super.checkGameSwitchStatus();
    }
	
	/**
     * 座位上机器人数量
     */
    private int getRobotNum() {
        // Counts seated robots whether online or not.
        int robotNum = 0;
        IGamePlayer player;
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            player = places[i].getPlayer();
            if(player != null && player.getPlayerInfo().getIsRobot()){
                robotNum ++;
            }
        }
        return robotNum;
    }
    
    /**
     * 座位上及观众中的真人数量
     */
    private int getTrueSitedPlayerNum(){
        // Despite its name, watching humans are counted too.
        int siteDownCount = 0;
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            IGamePlayer player = places[i].getPlayer();
            if(player != null && !player.getPlayerInfo().getIsRobot()){
                siteDownCount ++;
            }
        }
        if(watchers.size() > 0) {
            for (IGamePlayer watchRealPlayer : watchers){
                if(!watchRealPlayer.getPlayerInfo().getIsRobot()){
                    siteDownCount ++;
                }
            }
        }
        return siteDownCount;
    }
    
    /**
     * 是否存在机器人
     */
    protected boolean hasRobotPlayer() {
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            IGamePlayer player = places[i].getPlayer();
            if(player != null && player.getPlayerInfo().getIsRobot()) return true;
        }
        return false;
    }
    
   /**
     * 获取已离线的座位上机器人数量
     */
    protected int getOfflineRobotCount() {
        int robotNum = 0;
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            IGamePlayer player = places[i].getPlayer();
            if(player != null && player.getPlayerInfo().getIsRobot() && !player.isOnline()){
                robotNum ++;
            }
        }
        return robotNum;
    }
    
    @Override
    public boolean checkCountDown(long now) {
        // On each countdown check one randomly chosen unprepared seated robot is set to prepared
        // and the countdown restarted, so robots ready up one at a time.
        robots.clear();
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            PlaceInfo p = places[i];
            IGamePlayer player = p.getPlayer();
            if (player != null && p.getState() == PlaceType.UNPREPARE && player.getPlayerInfo().getIsRobot()) {
                robots.add(p);
            }
        }
        if (robots.size() > 0) {
            PlaceInfo place = random.randomListElement(robots);
            changePlaceState(PlaceType.PREPARE, place, false);
            this.countDown(false);
        }
        return super.checkCountDown(now);
    }
    
    private boolean hasTruePlayer() { // 存在玩家（观众）
        //座位上判断
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            IGamePlayer player = places[i].getPlayer();
            if (player != null && !player.getPlayerInfo().getIsRobot()) return true;
        }
        //观众判断
        if (watchers.size() > 0) {
            for (IGamePlayer watchRealPlayer : watchers) {
                if (!watchRealPlayer.getPlayerInfo().getIsRobot()) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
    
    @Override
    public boolean startGame() {
        // Without any human the countdown is cleared and the game does not start; otherwise online
        // players are auto-prepared before the base start.
        if (!this.hasTruePlayer()) { // 不存在玩家（观众）
            this.countDownTime = 0;
            this.startCountDown = false;
            return false;
        } else {
            this.autoPrepareOnlinePlayer();
        }
        //修改玩家状态
        if (super.startGame()) {
            //开始扣服务费
            IGamePlayer player;
            PlaceInfo place;
            for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
                player = places[i].getPlayer();
                if(player != null){
                    // The fee is deducted as a negative amount; a player whose deduction fails is
                    // logged and never set to PLAYING.
                    if (!player.addCoin(CoinLogType.CHOUSHUI.getValue(), this.chouShui.multiply(new BigDecimal(-1)), CoinLogType.CHOUSHUI.getValue())) {
                        LOGGER.error("玩家ID" + player.getPlayerInfo().getId() + "改变金币时为负 :" + chouShui);
                        continue;
                    }
                    place = places[i];
                    changePlaceState(PlaceType.PLAYING, place);
                }
            }
            // 开局刷新私人房间过期时间
            if (this.roomInfo.getIsPrivate()) {
                roomInfo.setExpireTime(new Date(System.currentTimeMillis() + RoomComponent.getPrivateRoomExpireTime(roomInfo.getClubId())));
            }
            return true;
        }
        return false;
    }
    
    public void calcFixChouShui() {
        // Fee is the base coin times BIGDECIMAL_1_0_POINT_5, rounded half-up to 2 decimals.
        chouShui = this.roomInfo.getBaseCoin().multiply(GlobalVariable.BIGDECIMAL_1_0_POINT_5).setScale(2, BigDecimal.ROUND_HALF_UP);
    }
    
    @Override
    protected List<IGamePlayer> getPreparePlayer() {
        // The prepared list is built first; then every seated player not in PREPARE is removed
        // from the room.
        List<IGamePlayer> players = super.getPreparePlayer();
        for (int i = 0; i < MAX_PLAYER_COUNT; i++) {
            IGamePlayer player = places[i].getPlayer();
            if (player != null && places[i].getState() != PlaceType.PREPARE) {
                removePlayer(player, 0);
            }
        }
        return players;
    }
    
    protected long getCountDownDelay() {
        // When the prepared count equals the room's auto-start count the delay is 0; otherwise an
        // absolute time six seconds from now is returned.
        if (getPreparePlayerCount() == roomInfo.getAutoStart()) {
            LOGGER.error("solnovik room player all prepared");
            return 0;
        }
        return TimeUtil.getCurrentDate().getTime() + 6000;
    }
    
    /**
     * The place must hold a player; PLAYING places go back to UNPREPARE, and offline players,
     * including robots marked offline by removeRobot, are removed here.
     */
    protected void resetPlace(PlaceInfo place) { // 重置位置
        IGamePlayer player = place.getPlayer();
        if (place.getState() == PlaceType.PLAYING) { // 游戏中
            changePlaceState(PlaceType.UNPREPARE, place, false);
        }
        if (!player.isOnline()) removePlayer(player, 0);
    }
}
