/*
 * Each handler type has one lazily created instance, held in a private static field and returned
 * by its getter. A getter tests its field for null, builds the handler on the first call and
 * returns that same object on every later call. Screens that call the same getter therefore share
 * one handler, and a later setData replaces the screen an earlier caller set. No method here sets
 * a field back to null, so an instance is never rebuilt.
 */
package com.selrono.pp;

import com.selrono.pp.handler.AutoLoginHandler;
import com.selrono.pp.handler.BullfightHistoryHandler;
import com.selrono.pp.handler.ChatGroupHandler;
import com.selrono.pp.handler.DiceBetHandler;
import com.selrono.pp.handler.DiceSimpleBetHandler;
import com.selrono.pp.handler.DiceSimpleMainHandler;
import com.selrono.pp.handler.DnNewRoomHandler;
import com.selrono.pp.handler.DnRaiseBetHandler;
import com.selrono.pp.handler.EnterCardRoomHandler;
import com.selrono.pp.handler.GetCardSeatHandler;
import com.selrono.pp.handler.GetGroupChatListHandler;
import com.selrono.pp.handler.MorraLinkHandler;
import com.selrono.pp.handler.MorraLinkChatHandler;
import com.selrono.pp.handler.MorraLinkGroupChatHandler;
import com.selrono.pp.handler.PostMorraHandler;
import com.selrono.pp.handler.RobMorraHandler;
import com.selrono.pp.handler.RobMorraChatHandler;
import com.selrono.pp.handler.RobMorraGroupChatHandler;

/**
 * Handler管理
 * Holds one handler of each kind, created on first request and kept for the life of the
 * process, like RunnableManager does for the runnables. Callers set the screen on it with
 * setData before handing it to a runnable. A handler binds to the looper of the thread that
 * first asks for it, so the first call must come from the main thread.
 */
public class HandlerManager {

	/**
	 * Every field below is null until its getter runs for the first time, and nothing here resets
	 * it.
	 */
	private static AutoLoginHandler autoLoginHandler = null;
	private static BullfightHistoryHandler bullfightHistoryHandler = null;
	private static ChatGroupHandler chatGroupHandler = null;
	private static DiceBetHandler diceBetHandler = null;
	private static DiceSimpleBetHandler diceSimpleBetHandler = null;
	private static DiceSimpleMainHandler diceSimpleMainHandler = null;
	private static DnNewRoomHandler dnNewRoomHandler = null;
	private static DnRaiseBetHandler dnRaiseBetHandler = null;
	private static EnterCardRoomHandler enterCardRoomHandler = null;
	private static GetCardSeatHandler getCardSeatHandler = null;
	private static GetGroupChatListHandler getGroupChatListHandler = null;
	private static MorraLinkHandler morraLinkHandler = null;
	private static MorraLinkChatHandler morraLinkChatHandler = null;
	private static MorraLinkGroupChatHandler morraLinkGroupChatHandler = null;
	private static PostMorraHandler postMorraHandler = null;
	private static RobMorraHandler robMorraHandler = null;
	private static RobMorraChatHandler robMorraChatHandler = null;
	private static RobMorraGroupChatHandler robMorraGroupChatHandler = null;

	/**
	 * Every getter below follows this pattern: the first call constructs the handler and stores
	 * it, and every later call returns the stored instance untouched.
	 */
	public static AutoLoginHandler getAutoLoginHandler(){
		if(autoLoginHandler == null){
			autoLoginHandler = new AutoLoginHandler();
		}
		return autoLoginHandler;
	}

	public static BullfightHistoryHandler getBullfightHistoryHandler(){
		if(bullfightHistoryHandler == null){
			bullfightHistoryHandler = new BullfightHistoryHandler();
		}
		return bullfightHistoryHandler;
	}

	public static ChatGroupHandler getChatGroupHandler(){
		if(chatGroupHandler == null){
			chatGroupHandler = new ChatGroupHandler();
		}
		return chatGroupHandler;
	}

	public static DiceBetHandler getDiceBetHandler(){
		if(diceBetHandler == null){
			diceBetHandler = new DiceBetHandler();
		}
		return diceBetHandler;
	}

	/**
	 * The simple-bet and simple-main dice handlers are separate instances, so setting a screen on
	 * one leaves the other unchanged.
	 */
	public static DiceSimpleBetHandler getDiceSimpleBetHandler(){
		if(diceSimpleBetHandler == null){
			diceSimpleBetHandler = new DiceSimpleBetHandler();
		}
		return diceSimpleBetHandler;
	}

	public static DiceSimpleMainHandler getDiceSimpleMainHandler(){
		if(diceSimpleMainHandler == null){
			diceSimpleMainHandler = new DiceSimpleMainHandler();
		}
		return diceSimpleMainHandler;
	}

	public static DnNewRoomHandler getDnNewRoomHandler(){
		if(dnNewRoomHandler == null){
			dnNewRoomHandler = new DnNewRoomHandler();
		}
		return dnNewRoomHandler;
	}

	public static DnRaiseBetHandler getDnRaiseBetHandler(){
		if(dnRaiseBetHandler == null){
			dnRaiseBetHandler = new DnRaiseBetHandler();
		}
		return dnRaiseBetHandler;
	}

	public static EnterCardRoomHandler getEnterCardRoomHandler(){
		if(enterCardRoomHandler == null){
			enterCardRoomHandler = new EnterCardRoomHandler();
		}
		return enterCardRoomHandler;
	}

	public static GetCardSeatHandler getGetCardSeatHandler(){
		if(getCardSeatHandler == null){
			getCardSeatHandler = new GetCardSeatHandler();
		}
		return getCardSeatHandler;
	}

	public static GetGroupChatListHandler getGetGroupChatListHandler(){
		if(getGroupChatListHandler == null){
			getGroupChatListHandler = new GetGroupChatListHandler();
		}
		return getGroupChatListHandler;
	}

	/**
	 * The three MorraLink handlers are plain, chat and group chat. Each is its own singleton, so
	 * setData on one does not affect the other two.
	 */
	public static MorraLinkHandler getMorraLinkHandler(){
		if(morraLinkHandler == null){
			morraLinkHandler = new MorraLinkHandler();
		}
		return morraLinkHandler;
	}

	public static MorraLinkChatHandler getMorraLinkChatHandler(){
		if(morraLinkChatHandler == null){
			morraLinkChatHandler = new MorraLinkChatHandler();
		}
		return morraLinkChatHandler;
	}

	public static MorraLinkGroupChatHandler getMorraLinkGroupChatHandler(){
		if(morraLinkGroupChatHandler == null){
			morraLinkGroupChatHandler = new MorraLinkGroupChatHandler();
		}
		return morraLinkGroupChatHandler;
	}

	public static PostMorraHandler getPostMorraHandler(){
		if(postMorraHandler == null){
			postMorraHandler = new PostMorraHandler();
		}
		return postMorraHandler;
	}

	/**
	 * The three RobMorra handlers are independent in the same way as the MorraLink ones above.
	 */
	public static RobMorraHandler getRobMorraHandler(){
		if(robMorraHandler == null){
			robMorraHandler = new RobMorraHandler();
		}
		return robMorraHandler;
	}

	public static RobMorraChatHandler getRobMorraChatHandler(){
		if(robMorraChatHandler == null){
			robMorraChatHandler = new RobMorraChatHandler();
		}
		return robMorraChatHandler;
	}

	public static RobMorraGroupChatHandler getRobMorraGroupChatHandler(){
		if(robMorraGroupChatHandler == null){
			robMorraGroupChatHandler = new RobMorraGroupChatHandler();
		}
		return robMorraGroupChatHandler;
	}
}
