// Stand-in of the game server: a person's player; keeps the packets it receives.
package com.game.object;

import com.bdsk.type.ModuleType;
import com.game.entity.info.AutoFightInfo;
import com.game.entity.info.PlayerClubInfo;
import com.game.entity.info.PlayerInfo;
import com.game.object.inf.IClubModule;
import com.game.object.inf.IGamePlayer;
import com.game.pb.CommonMsgProto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GamePlayer implements IGamePlayer {
	private final PlayerInfo playerInfo = new PlayerInfo();
	private final PlayerClubInfo clubInfo = new PlayerClubInfo();
	private final String ip;
	private boolean isOnline = true;
	private AutoFightInfo autoFight;
	/** 被冻结的俱乐部 */
	private final Set<Integer> freezeClubs = new HashSet<>();
	private final List<CommonMsgProto.CommonMsgPB> packets = new ArrayList<>();

	public GamePlayer(int id, BigDecimal coin, String ip) {
		this.ip = ip;
		playerInfo.setId(id);
		playerInfo.setCoin(coin);
		playerInfo.setNickName("player" + id);
		clubInfo.setCoin(coin.intValue());
	}

	public int getPlayerID() {
		return playerInfo.getId();
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public boolean isRobot() {
		return playerInfo.getIsRobot();
	}

	public boolean addCoin(long gameId, BigDecimal coin, int type) {
		BigDecimal result = playerInfo.getCoin().add(coin);
		if (result.signum() < 0) {
			return false;
		}
		playerInfo.setCoin(result);
		return true;
	}

	public void addGameTimes(boolean isWin) {
		playerInfo.setTotalGames(playerInfo.getTotalGames() + 1);
		if (isWin) {
			playerInfo.setWinGames(playerInfo.getWinGames() + 1);
		}
	}

	public void addPlayerClubCoin(long gameId, int coin, int type) {
		clubInfo.setCoin(clubInfo.getCoin() + coin);
	}

	public PlayerClubInfo getCurPlayerClubInfo() {
		return clubInfo;
	}

	public void sendPacket(CommonMsgProto.CommonMsgPB.Builder msg) {
		packets.add(msg.build());
	}

	/** 收到的包 */
	public List<CommonMsgProto.CommonMsgPB> getPackets() {
		return packets;
	}

	public Object getModule(ModuleType type) {
		IClubModule clubModule = freezeClubs::contains;
		return type == ModuleType.CLUB ? clubModule : null;
	}

	public Set<Integer> getFreezeClubs() {
		return freezeClubs;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getIp() {
		return ip;
	}

	public AutoFightInfo getAutoFight() {
		return autoFight;
	}

	public void setAutoFight(AutoFightInfo autoFight) {
		this.autoFight = autoFight;
	}
}
