/*
 * Collects double or no-double choices from the players in the given list through JIA_BEI events.
 * Each event records one player's choice and removes that player from the list. When the list
 * becomes empty, the listener is removed, the action finishes, and the game either calls
 * jiaBei(true) or AfterJiaBei. executeImp marks every player still in the list as not doubling.
 * The caller's list is kept by reference and is emptied as players respond.
 */
package com.solnovik.game.action;

import com.bdsk.event.EventArg;
import com.bdsk.event.IEventListener;
import com.bdsk.util.TimeUtil;
import com.solnovik.player.SolnovikPlayer;
import com.solnovik.type.GameVariable;
import com.solnovik.type.JiaBeiOperate;
import com.game.SolnovikGame;
import com.game.action.BaseGameAction;
import com.game.type.GameEventType;

import java.util.Iterator;
import java.util.List;

/**
 * 等待加倍
 */
public class WaitJiaBeiAction extends BaseGameAction<SolnovikGame> { 
	private SolnovikGame game;
	private IEventListener jiaBeiZhuListener;
	private List<SolnovikPlayer> count;  
	
	/**
	 * Starts true and becomes false as soon as any player declines, so it stays true only if every
	 * response so far was a double.
	 */
	private boolean isDiZhuJiaBei;
	
	public WaitJiaBeiAction(SolnovikGame game, int delay,List<SolnovikPlayer> temp) {
		super(delay,0);
		this.game=game;
		this.count=temp;
		jiaBeiZhuListener= new jiaBeiZhuListener();
		isDiZhuJiaBei=true;
		initEvent();
	}
	
	private class jiaBeiZhuListener implements IEventListener{

		@Override
		public void onEvent(EventArg arg) {
			SolnovikPlayer player=(SolnovikPlayer) arg.getSource();
				
			boolean isJiaBei=(boolean) arg.getData();
			
			if(!isJiaBei){
				isDiZhuJiaBei=false;
			}
			
			player.setJiaBei(isJiaBei?JiaBeiOperate.Jia_Bei:JiaBeiOperate.Bu_Jia_Bei);
			
			logger.error("playerID:"+player.getPlayersID()+"  是否加倍:"+isJiaBei);
			
			// Removal uses equality. A repeated event from a player who has already been removed
			// overwrites that player's choice but does not shrink the list.
			count.remove(player);   
			if(count.size()==0){
				//都操作了。
				removeEvent();  
				finish(TimeUtil.getSysCurTimeMillis());

				// The jiaBei(true) path is taken only when the last responder is not the landlord,
				// the model is NONG_MING_YOU_XIAN, and no one declined. Any other case goes to
				// AfterJiaBei.
				if(player!=game.getDiZhu()&&game.getJiaBeiModel()==GameVariable.NONG_MING_YOU_XIAN&&isDiZhuJiaBei){
					game.jiaBei(true);
				}else{
					game.AfterJiaBei();  
				}
			}
		} 
	}
		
	private void initEvent(){
		game.addListener(GameEventType.JIA_BEI.getValue(), jiaBeiZhuListener); 
	} 
	
	private void removeEvent(){
		game.removeListener(GameEventType.JIA_BEI.getValue(), jiaBeiZhuListener);
	}

	@Override
	public void executeImp(SolnovikGame game, long tick) { 
		//未操作的玩家按不加倍处理
		Iterator<SolnovikPlayer> iterator= count.iterator();
		// Each player is removed through the iterator before game.jiaBei runs, so the list shrinks
		// during the loop without a concurrent-modification error.
		while(iterator.hasNext()){
			SolnovikPlayer player=iterator.next();
			iterator.remove();
			game.jiaBei(player,false);
		}
		removeEvent();
		super.executeImp(game, tick);
	}
	
}
