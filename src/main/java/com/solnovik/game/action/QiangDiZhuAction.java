/*
 * Handles one player's decision on whether to grab the landlord role, either through a QIANG_DIZHU
 * event or through executeImp applying the default bet. The constructor registers the listener
 * right away. The listener acts only for the player the game marks as current: it moves the turn
 * on, records the choice, unregisters itself and finishes the action. executeImp applies the
 * default for the current player and also unregisters.
 */
package com.solnovik.game.action;

import com.bdsk.event.EventArg;
import com.bdsk.event.IEventListener;
import com.bdsk.util.TimeUtil;
import com.solnovik.player.SolnovikPlayer;
import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.type.GameEventType;

/**
 * 抢地主 包括不要
 */
public class QiangDiZhuAction extends BaseGameAction<SolnovikGame> {
	private SolnovikGame game;
	private IEventListener qiangDiZhuListener;
	private boolean isMust;
	public QiangDiZhuAction(SolnovikGame game, int delay,boolean isMust) {
		super(delay,0);
		this.game=game;
		this.isMust=isMust;
		qiangDiZhuListener= new qiangDiZhuListener();
		initEvent();
	}
	
	private class qiangDiZhuListener implements IEventListener{

		@Override
		public void onEvent(EventArg arg) {
			SolnovikPlayer player=(SolnovikPlayer) arg.getSource();
			//只处理当前玩家的事件
			if(player==game.getCurrentPlayer()){
				// The turn moves on first, but the local player still refers to the one who acted,
				// so the choice is recorded for the right player.
				game.changeCurrentPlayer();   
				// Event data must be an array of {Boolean grab choice, Integer score}; any other
				// shape fails on these casts.
				Object[] objects=(Object[]) arg.getData();
				boolean isQiangDiZhu= (Boolean) objects[0];
				int score= (int) objects[1];
				if(isQiangDiZhu){
					game.setQiangDizhuPlayer(player);
					game.setDiZhu(player,score);
					player.addJiaoDiZhu();  
					player.setJiaoFengScore(score);
				}else{
					player.setJiaoFengScore(0);
				}
				// Unregistering before finish means a second event for this action cannot record
				// another choice.
				removeEvent();
				finish(TimeUtil.getSysCurTimeMillis());
			}
		}
	}
		
	private void initEvent(){
		game.addListener(GameEventType.QIANG_DIZHU.getValue(), qiangDiZhuListener); 
	} 
	
	private void removeEvent(){
		game.removeListener(GameEventType.QIANG_DIZHU.getValue(), qiangDiZhuListener);
	}

	@Override
	public void executeImp(SolnovikGame game, long tick) {
		//超时未操作时按默认叫分处理
		game.qiangDiZhu(game.getCurrentPlayer(),isMust,game.getDefaultJiaoDiZhuBet(isMust));
		// Unregistering here means a client event arriving after the default was applied cannot
		// change the result.
		removeEvent();
		super.executeImp(game, tick);
	}
	
}
