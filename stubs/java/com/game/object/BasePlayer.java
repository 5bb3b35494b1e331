// Stand-in of the game server: a player's seat in a game.
package com.game.object;

import com.bdsk.component.ComponentManager;
import com.game.BaseGame;
import com.game.component.RoomComponent;
import com.game.object.inf.IGamePlayer;
import com.game.pb.CommonMsgProto;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasePlayer {
	protected static final Logger LOGGER = LoggerFactory.getLogger(BasePlayer.class);
	protected IGamePlayer gamePlayer;
	protected BaseGame game;
	/** 本替身不设置 */
	protected BigDecimal coin = BigDecimal.ZERO;
	private final int playersID;

	public BasePlayer(int playersID, IGamePlayer gamePlayer, BaseGame game) {
		this.playersID = playersID;
		this.gamePlayer = gamePlayer;
		this.game = game;
	}

	public void init() {
	}

	public void reset(IGamePlayer gamePlayer) {
		this.gamePlayer = gamePlayer;
	}

	public void drawCard(int card) {
	}

	public void sendPacket(CommonMsgProto.CommonMsgPB.Builder msg) {
		gamePlayer.sendPacket(msg);
	}

	public void setOffline(boolean isOffline) {
		gamePlayer.setOnline(!isOffline);
	}

	public IGamePlayer getGamePlayer() {
		return gamePlayer;
	}

	public boolean isActive() {
		return gamePlayer != null;
	}

	public int getUserId() {
		return gamePlayer.getPlayerID();
	}

	public int getPlayersID() {
		return playersID;
	}

	public RoomComponent getRoomComponent() {
		return (RoomComponent) ComponentManager.getInstance().getComponent("RoomComponent");
	}
}
