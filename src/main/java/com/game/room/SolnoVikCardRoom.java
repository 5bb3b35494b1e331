/*
 * Runs a landlord card room that adds same-IP warnings on top of CardRoom and serves game history
 * from Redis. start enables the check only for the classic room type with one advanced-option bit
 * set. addPlayer records players who join before a game exists, removePlayer drops them, and
 * siteDown and changePlaceState call checkSamePlayerIP when seats fill or get ready. When a shared
 * IP is found, the listed players receive the seat data and are moved back to unready, and the
 * list is cleared so the warning is not repeated for them.
 */
package com.game.room;

import com.bdsk.type.ICardRoom;
import com.bdsk.util.TimeUtil;
import com.game.entity.info.RoomInfo;
import com.game.object.inf.IGamePlayer;
import com.game.pb.CommonMsgProto;
import com.game.pb.RoomMsgProto;
import com.game.type.RoomType;
import com.google.protobuf.InvalidProtocolBufferException;
import com.solnovik.type.RoomVariable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.util.SafeEncoder;

/**
 * 
 * 功能说明
 * 斗地主房间基类
 */
@ICardRoom(type=16, desc="斗地主房间 ", count = 100)
public class SolnoVikCardRoom extends CardRoom{
	/**相同ip检测通知列表*/
	private Set<Integer> ipTipPlayerID = new HashSet<Integer>();
	/**是否是相同ip房间*/
	private boolean ipTipRoom = false;
	
	public SolnoVikCardRoom(int id) {
		super(id);
	}
	
	@Override
	public boolean start(RoomInfo info) {
		// Cleared before super.start so a restarted room does not keep the flag from its previous
		// settings.
		this.ipTipRoom = false;
		if(super.start(info)){
			//高级选项中开启了相同ip判断，且为经典斗地主的情况下才产生检测
			if(roomInfo.getRoomType() == RoomType.CLASSIC_DOU_DI_ZHU.getValue() 
					&& (roomInfo.getAdvancedOption() & 0x4000000) != 0){
				this.ipTipRoom = true;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isReturnGameChangeCoinRoom() {
		return true;
	}
	
	@Override
	protected void resetPlace(PlaceInfo place) {
		IGamePlayer player = place.getPlayer();
		// Only seats still marked PLAYING are reset: online players with active auto-fight are
		// readied for the next deal, and everyone else becomes UNPREPARE.
		if(place.getState() == PlaceType.PLAYING){
			if ((player.getAutoFight() == null || !player.getAutoFight().getStatus())&& player.isOnline()){
				changePlaceState(PlaceType.UNPREPARE, place, false);
			}else if(player.getAutoFight() != null && player.getAutoFight().getStatus() && player.isOnline()){
				changePlaceState(PlaceType.PREPARE, place, false);
			}else{
				changePlaceState(PlaceType.UNPREPARE, place, false);
			}
		}	
		
	}

	@Override
	public int getAutoStartPlayerCount() {
		 return RoomVariable.START_SIZE;
	}

	@Override
	public void getGameRecord(IGamePlayer player) {
		// Reads the whole Redis list (0 to -1) for this room's id; each entry is one serialized
		// CardGameRecordPB.
		final List<byte[]> temps = getRedis().lrang(SafeEncoder.encode("CADR_ROOM_RECORD"+this.roomInfo.getId()), 0, -1);
		CommonMsgProto.CommonMsgPB.Builder commonMsg = CommonMsgProto.CommonMsgPB.newBuilder();
		commonMsg.setCode(16944);
		RoomMsgProto.RoomMsgSC.Builder roomMsg = RoomMsgProto.RoomMsgSC.newBuilder();
		roomMsg.setCmdType(RoomMsgProto.RoomCmdType.Cmd_GetGameRecord);
		if(temps != null){
			try {
				// A parse failure stops the loop, and records parsed before it are still sent; a
				// null list still sends a reply with no records.
				for(byte[] i : temps){
					roomMsg.addGameRecord(RoomMsgProto.CardGameRecordPB.parseFrom(i));
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		commonMsg.setBody(roomMsg.build().toByteString());
		player.sendPacket(commonMsg);
	}
	
	@Override
	protected long getCountDownDelay(){
		// Absolute deadline in milliseconds: now plus 5 * 1000 = 5000 ms.
		return TimeUtil.getCurrentDate().getTime()+getCountDownTime()*1000;
	}
	
	@Override
	protected int getCountDownTime(){
		return 5;
	}
	
	@Override
	protected boolean getIsGameOverCountDown(){
		// Classic rooms skip the post-game countdown; every other room type uses it.
		if(this.roomInfo.getRoomType() == RoomType.CLASSIC_DOU_DI_ZHU.getValue()){
			return false;
		}
		return true;
	}

	/**
	 * 检测相同ip,并走提示流程
	 * @param selfPlayer 自己
	 * @param isSelf 是否是自己
	 * @return  true：座位上有三人已达到请求，请求准备流程提示， false：需要继续走之后流程
	 */
	public boolean checkSamePlayerIP(IGamePlayer selfPlayer, boolean isSelf) {
		//非相同ip房间,已走过提示，不在进行之后操作 
		if(!this.ipTipRoom || this.ipTipPlayerID.size() == 0){
			return false;
		}
		
		// Holds only players whose IP was read, and serves both as the seat data in the tip and as
		// the lookup for who receives it.
		Map<Integer, IGamePlayer> siteDownPlayers = new HashMap<>();
		Set<String> ipHashSet = new HashSet<>();
		int selfTip = 0;//自己触发的时候使用
		boolean hasSameIP = false;
		// A seat that is not PREPARE ends the check with false unless isSelf is set and the seat
		// holds a player, in which case it is counted in selfTip. Players with no IP are logged
		// and left out of the comparison.
		for(int i=0;i<MAX_PLAYER_COUNT;i++){
			PlaceInfo placeInfo = places[i];
			IGamePlayer player = placeInfo.getPlayer();
			if(placeInfo.getState() != PlaceType.PREPARE){
				if(!isSelf || player == null){
					return false;
				}
				selfTip ++;
			}
			
			String ip = player.getIp();
			if (ip == null || ip.equals("")) {
				SolnoVikCardRoom.LOGGER.error("playerID:" + player.getPlayerID()+"  get ip fail");
				continue;
			}
			if (ipHashSet.contains(ip)) {
				hasSameIP = true;
			} else {
				ipHashSet.add(ip);
			}
			siteDownPlayers.put(player.getPlayerID(), player);
		}
		
		// Needs at least two distinct IPs plus one repeat: IPs A, A, B give the set {A, B} and
		// trigger the tip, but A, A, A leave the set at size 1 and do not.
		if(ipHashSet.size() > 1 && selfTip <= 1 && hasSameIP){
			sendIpTip(siteDownPlayers, ipTipPlayerID);
			// With the list empty, later checks return false at once until new players are added.
			ipTipPlayerID.clear();
			return true;
		}
		return false;
	}
	/**发送提示*/
	private void sendIpTip(Map<Integer, IGamePlayer> siteDownPlayers, Set<Integer> ipTipList){
		// One packet describing all seated players is built once and shared by every recipient.
		CommonMsgProto.CommonMsgPB.Builder commonMsgPB = this.getRoomPlaceData(siteDownPlayers.values(), RoomMsgProto.RoomCmdType.Cmd_SameIPLimit);
		for(Integer userID : ipTipList){
			IGamePlayer target = siteDownPlayers.get(userID);
			// Listed IDs missing from the map are skipped; a ready recipient is set back to
			// UNPREPARE and sent through sendChangeState before the tip goes out.
			if(target != null){
				PlaceInfo place = getPlace(target);
				if(place.getState()==PlaceType.PREPARE){
					place.setState(PlaceType.UNPREPARE);
					this.sendChangeState(place);
				}
				target.sendPacket(commonMsgPB);
			}
		}
	}
	
	@Override
	public boolean siteDown(IGamePlayer player, int placeNo) {
		boolean flag = super.siteDown(player, placeNo);
		if(flag){
			// A sit-down that completes an all-ready table with a shared IP reports false even
			// though the seat was taken.
			if(checkSamePlayerIP(player,false)){
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean removePlayer(IGamePlayer player, int type) {
		boolean flag = super.removePlayer(player, type);
	    if(flag && this.ipTipRoom){
	    	this.ipTipPlayerID.remove(player.getPlayerID());
	    }
	    return flag;
	}

	@Override
	public boolean addPlayer(IGamePlayer player, int place, boolean isSelf) {
		boolean flag = super.addPlayer(player, place, isSelf);
		if(flag && this.ipTipRoom){
			//房间未开始才记录
			if(this.game == null){
				// Only players who join before a game exists are tracked, so the check covers
				// pre-game tables.
				this.ipTipPlayerID.add(player.getPlayerID());
			}
		}
		return flag;
	}

	@Override
	public void changePlaceState(PlaceType state, PlaceInfo place) {
		//当且仅当游戏为空时
		if(this.game == null){
			//且变化后为准备态
			if(state==PlaceType.PREPARE){
				//准备前为非准备
				if(place!=null&&place.getState()==PlaceType.UNPREPARE){
					IGamePlayer owner = place.getPlayer();
					if(owner!=null){
						boolean needNOTTip = true;
						//存在在提示列表
						if(this.ipTipPlayerID.contains(owner.getPlayerID())){
							needNOTTip=false;
						}
						
						// checkSamePlayerIP runs first and with isSelf true, so the owner's own
						// still-unready seat is allowed. When the owner is listed and a tip was
						// sent, the ready change is dropped and the seat stays UNPREPARE; an
						// unlisted owner may still set off a tip to others, and the change then
						// proceeds.
						if(this.checkSamePlayerIP(owner,true)&&!needNOTTip){
							return;
						}
					}
				}

			}
		}
		// All other transitions, and ready changes that set off no tip, fall through to CardRoom.
		super.changePlaceState(state, place);
	}
}
