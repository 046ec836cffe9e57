/*
 * Keeps one shared instance of each of several runnable types in static fields and hands it out
 * through a matching static getter. Each getter builds its object with the no-argument constructor
 * on the first call and returns that same object on every later call. The fields are never set
 * back to null, so once created an instance stays for as long as the class is loaded. Any state a
 * caller sets on a returned runnable is seen by every later caller of the same getter, so callers
 * share one object per type rather than getting fresh ones.
 */
package com.selrono.pp;

import com.selrono.pp.runnable.AutoLoginRunnable;
import com.selrono.pp.runnable.BullfightHistoryRunnable;
import com.selrono.pp.runnable.ChatGroupRunnable;
import com.selrono.pp.runnable.ChatRunnable;
import com.selrono.pp.runnable.DiceBetRunnable;
import com.selrono.pp.runnable.DiceSimpleBetRunnable;
import com.selrono.pp.runnable.DiceSimpleMainRunnable;
import com.selrono.pp.runnable.DnNewRoomRunnable;
import com.selrono.pp.runnable.DnRaiseBetRunnable;
import com.selrono.pp.runnable.EnterCardRoomRunnable;
import com.selrono.pp.runnable.GetCardSeatRunnable;
import com.selrono.pp.runnable.GetGroupChatListRunnable;
import com.selrono.pp.runnable.GetIMAuthorityRunnable;
import com.selrono.pp.runnable.GetMorraCountRunnable;
import com.selrono.pp.runnable.GetUserInfoRunnable;
import com.selrono.pp.runnable.MorraLinkRunnable;
import com.selrono.pp.runnable.PostMorraRunnable;
import com.selrono.pp.runnable.RobMorraRunnable;
import com.selrono.pp.runnable.UserChatNumRunnable;
import com.selrono.pp.runnable.WealthInfoRunnable;

/**
 * 线程管理
 */

public class RunnableManager {

	private static UserChatNumRunnable chatNumRunnable = null;

	private static GetUserInfoRunnable getUserInfoRunnable = null;

	private static AutoLoginRunnable autoLoginRunnable = null;

	private static BullfightHistoryRunnable bullfightHistoryRunnable = null;

	private static WealthInfoRunnable wealthInfoRunnable = null;

	private static GetIMAuthorityRunnable imAuthorityRunnable = null;

	private static ChatGroupRunnable chatGroupRunnable = null;

	private static ChatRunnable chatRunnable = null;

	private static GetGroupChatListRunnable chatListRunnable = null;

	private static EnterCardRoomRunnable cardRoomRunnable = null;

	private static DnNewRoomRunnable dnNewRoomRunnable = null;

	private static DnRaiseBetRunnable dnRaiseBetRunnable = null;
	
	private static GetCardSeatRunnable getCardSeatRunnable = null;

	private static DiceBetRunnable diceBetRunnable = null;

	private static RobMorraRunnable robMorraRunnable = null;

	private static GetMorraCountRunnable getMorraCountRunnable = null;

	private static PostMorraRunnable postMorraRunnable = null;
    
	private static MorraLinkRunnable morraLinkRunnable = null;
	
	private static DiceSimpleMainRunnable simpleMainRunnable = null;
	
	private static DiceSimpleBetRunnable diceSimpleBetRunnable = null;



	/**
	 * The null test makes creation lazy: nothing is built until a caller first asks for this
	 * runnable, and the second call returns the object made by the first, not a new one.
	 */
	public static GetUserInfoRunnable getGetUserInfoRunnable(){
		if(getUserInfoRunnable == null){
			getUserInfoRunnable = new GetUserInfoRunnable();
		}
		return getUserInfoRunnable;
	}
	
	/**
	 * Same lazy pattern: the first call stores a new instance in the static field, and every later
	 * call returns that stored reference.
	 */
	public static AutoLoginRunnable getAutoLoginRunnable(){
		if(autoLoginRunnable == null){
			autoLoginRunnable = new AutoLoginRunnable();
		}
		return autoLoginRunnable;
	}
		
	public static BullfightHistoryRunnable getBullfightHistoryRunnable(){
		if(bullfightHistoryRunnable == null){
			bullfightHistoryRunnable = new BullfightHistoryRunnable();
		}
		return bullfightHistoryRunnable;
	}

	public static WealthInfoRunnable getWealthInfoRunnable(){
		if(wealthInfoRunnable == null){
			wealthInfoRunnable = new WealthInfoRunnable();
		}
		return wealthInfoRunnable;
	}

	/**
	 * This getter reads imAuthorityRunnable, whose name differs from the getter's, so both must be
	 * renamed together to keep the pair in step.
	 */
	public static GetIMAuthorityRunnable getGetIMAuthorityRunnable(){
		if(imAuthorityRunnable == null){
			imAuthorityRunnable = new GetIMAuthorityRunnable();
		}
		return imAuthorityRunnable;
	}

	public static ChatGroupRunnable getChatGroupRunnable(){
		if(chatGroupRunnable == null){
			chatGroupRunnable = new ChatGroupRunnable();
		}
		return chatGroupRunnable;
	}

	public static ChatRunnable getChatRunnable(){
		if(chatRunnable == null){
			chatRunnable = new ChatRunnable();
		}
		return chatRunnable;
	}

	/**
	 * This getter is backed by chatListRunnable; the field and getter names differ, so look for
	 * the field by its type, not by the getter name.
	 */
	public static GetGroupChatListRunnable getGetGroupChatListRunnable(){
		if(chatListRunnable == null){
			chatListRunnable = new GetGroupChatListRunnable();
		}
		return chatListRunnable;
	}
	/**
	 * This getter is backed by cardRoomRunnable. As with the others, a caller that starts the
	 * returned runnable again reuses the same object and whatever state it still holds.
	 */
	public static EnterCardRoomRunnable getEnterCardRoomRunnable(){
		if(cardRoomRunnable == null){
			cardRoomRunnable = new EnterCardRoomRunnable();
		}
		return cardRoomRunnable;
	}

	public static DnNewRoomRunnable getDnNewRoomRunnable(){
		if(dnNewRoomRunnable == null){
			dnNewRoomRunnable = new DnNewRoomRunnable();
		}
		return dnNewRoomRunnable;
	}

	public static DnRaiseBetRunnable getDnRaiseBetRunnable(){
		if(dnRaiseBetRunnable == null){
			dnRaiseBetRunnable = new DnRaiseBetRunnable();
		}
		return dnRaiseBetRunnable;
	}
	
	public static GetCardSeatRunnable getGetCardSeatRunnable(){
		if(getCardSeatRunnable == null){
			getCardSeatRunnable = new GetCardSeatRunnable();
		}
		return getCardSeatRunnable;
	}

	public static DiceBetRunnable getDiceBetRunnable(){
		if(diceBetRunnable == null){
			diceBetRunnable = new DiceBetRunnable();
		}
		return diceBetRunnable;
	}

	/**
	 * The morra getters here and below each keep their own field, so the four morra runnables are
	 * separate shared objects, one per type.
	 */
	public static RobMorraRunnable getRobMorraRunnable(){
		if(robMorraRunnable == null){
			robMorraRunnable = new RobMorraRunnable();
		}
		return robMorraRunnable;
	}

	public static GetMorraCountRunnable getGetMorraCountRunnable(){
		if(getMorraCountRunnable == null){
			getMorraCountRunnable = new GetMorraCountRunnable();
		}
		return getMorraCountRunnable;
	}

	public static PostMorraRunnable getPostMorraRunnable(){
		if(postMorraRunnable == null){
			postMorraRunnable = new PostMorraRunnable();
		}
		return postMorraRunnable;
	}
	
	public static MorraLinkRunnable getMorraLinkRunnable(){
		if(morraLinkRunnable == null){
			morraLinkRunnable = new MorraLinkRunnable();
		}
		return morraLinkRunnable;
	}

	/**
	 * This getter is backed by simpleMainRunnable; its name does not match the getter's.
	 */
	public static DiceSimpleMainRunnable getDiceSimpleMainRunnable(){
		if(simpleMainRunnable == null){
			simpleMainRunnable = new DiceSimpleMainRunnable();
		}
		return simpleMainRunnable;
	}
	
	/**
	 * The last getter follows the same rule as the rest: it creates the object once, then returns
	 * that same reference every time.
	 */
	public static DiceSimpleBetRunnable getDiceSimpleBetRunnable(){
		if(diceSimpleBetRunnable == null){
			diceSimpleBetRunnable = new DiceSimpleBetRunnable();
		}
		return diceSimpleBetRunnable;
	}
}
