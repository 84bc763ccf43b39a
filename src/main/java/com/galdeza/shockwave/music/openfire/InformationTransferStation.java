/*
 * Joins one XMPP multi-user chat room and translates its traffic to and from a listener. The
 * constructors only store the room; nothing joins until reconnect or try_reconnect starts
 * InitChatRoom. ChatPacketListener posts each incoming body to the handler field, which parses the
 * JSON type and calls onReceive or onReceiveAD. Outgoing chat, praise and gift messages are
 * serialized with Gson and sent through the private sendMsg; gifts are charged through
 * HttpRequester in SendGiftTask first. The muc and chatListener fields are shared by all of these,
 * set by InitChatRoom and cleared by destroy.
 */
package com.galdeza.shockwave.music.openfire;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.widget.menu.MenuItem;
import com.google.gson.Gson;

import java.util.Random;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class InformationTransferStation {
	/**
	 * These are the codes passed to onInfo. SUCCESS, FAIL and ID_REPEAT come from InitChatRoom,
	 * SENDMSG_FAIL from sendMsg, SENDGIFT_FAIL and NO_ENOUGH_MONEY from SendGiftTask, and
	 * NAME_REPEAT from LoginChatroomWithAccountTask.
	 */
	public static final int INFORMATION_CONNECTION_SUCCESS = 0x2001;
	public static final int INFORMATION_CONNECTION_FAIL = 0x2002;
	public static final int INFORMATION_CONNECTION_ID_REPEAT = 0x2003;
	public static final int INFORMATION_SENDMSG_FAIL = 0x2004;
	public static final int INFORMATION_SENDGIFT_FAIL = 0x2005;
	public static final int INFORMATION_NO_ENOUGH_MONEY = 0x2006;
	public static final int INFORMATION_CONNECTION_NAME_REPEAT = 0x2007;
	/**
	 * onReceive gets the type "MSG", "GIFT" or "GOOD". Its giftImageId is 0 for chat text and the
	 * gift id for the other two types.
	 */
	public static interface InformationTransferStationListener{
		void onInfo(int code,String info);
		void onReceive(String type, String from, Integer fromUid, String content, int giftImageId);
		void onReceiveAD(MenuItem item);
	}
	/**
	 * Drawable ids; each received praise picks one of them at random as its image.
	 */
	private static final int[] gif_list = new int[] {
		R.drawable.vote01,
		R.drawable.vote02,
	};

	private static final String TAG = InformationTransferStation.class.getSimpleName();
	
	/**
	 * May be null; every call site checks it before calling.
	 */
	private InformationTransferStationListener listener;

	/**
	 * Room address handed to MultiUserChat on each join.
	 */
	private String room;

	/**
	 * Set on each join and cleared by destroy. It is read by the send paths and by the nickname
	 * task.
	 */
	private MultiUserChat muc;
	private ChatPacketListener chatListener;
	
	public InformationTransferStation(String room) {
		this.room = room;
	}
	public InformationTransferStation(String room,InformationTransferStationListener listener) {
		this.room = room;
		setListener(listener);
	}
	public void setListener(InformationTransferStationListener listener) {
		this.listener = listener;
	}
	
	public void try_reconnect() {
		// NetUitl.tryReconnect runs on the caller's thread before the join task is started.
		NetUitl.tryReconnect();
		/* AsyncTask can be executed only once */
		new InitChatRoom().execute(room);
	}

	public void reconnect() {
		/* AsyncTask can be executed only once */
		new InitChatRoom().execute(room);
	}
	
	// AsyncTask can be executed only once
	private class InitChatRoom extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Without a connection the task returns FAIL without touching muc.
				if (NetUitl.getConnection() == null) {
					return INFORMATION_CONNECTION_FAIL;
				}
				// The previous room object is detached first so that it stops forwarding to the
				// handler. Any error while leaving is logged and ignored.
				if (muc != null) {
					try {
						muc.removeMessageListener(chatListener);
						muc.leave();
					} catch (Exception ex) {
						Log.e(TAG, "离开聊天室时出现问题!" + ex.getMessage());
					}
				}
				muc = new MultiUserChat(NetUitl.getConnection(), params[0]);
				// 所有的消息进行处理，但不显示到应用列表
				chatListener = new ChatPacketListener(handler);

				// Joins under the user's nickname. If the nickname is empty, it joins as 游客
				// followed by a random int, which can be negative, e.g. 游客-1234.
				if(ShockwaveApp.appUser.getNickname().length()>0){
					muc.join(ShockwaveApp.appUser.getNickname());
				}else{
					String randomNum = String.valueOf(new Random().nextInt());
					muc.join("游客"+randomNum);
				}
				// The listener is attached only after join returns, so a failed join leaves muc
				// set but without chatListener.
				muc.addMessageListener(chatListener);
				
				return INFORMATION_CONNECTION_SUCCESS;
			} catch (XMPPException xpex) {
				// Error code 409 signals a nickname conflict in the room and maps to ID_REPEAT.
				// Other XMPP errors fall through to FAIL.
				if(xpex.getXMPPError()!=null &&  xpex.getXMPPError().getCode()==409){
					Log.e(TAG, "用户账户冲突");
                    return INFORMATION_CONNECTION_ID_REPEAT;	
				}
				Log.e(TAG, "无法登录聊天室, EX:+ error:"+xpex.getMessage(), xpex);
			} catch (Exception ex) {
				Log.e(TAG, "无法登录聊天室, EX:+ error:"+ex.getMessage(), ex);
			}
			return INFORMATION_CONNECTION_FAIL;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (listener != null) {
				// Every code other than SUCCESS, including ID_REPEAT, is reported with the same
				// text.
				listener.onInfo(result, result == INFORMATION_CONNECTION_SUCCESS ? "" : "无法连接聊天室");
			}
		}
	}

	/**
	 * 退出房间，轻易不要使用这个方法
	 */
	public void destroy() {
		try {
			// The farewell is JSON of type message with an empty to, so receivers running this
			// handler pass its mbody on without an addressee prefix.
			muc.sendMessage("{\"type\":\"message\",\"to\":\"\",\"mbody\":\"退出聊天室\"}");
			muc.removeMessageListener(chatListener);
			muc.leave();
		} catch (Exception ex) {
			Log.e(TAG, "关闭页面时出现问题!" + ex.getMessage());
		} finally {
			// These are cleared even if leaving fails, so later sends report SENDMSG_FAIL until a
			// new join.
			chatListener = null;
			muc = null;
		}
	}

	/**
	 * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object, and all listener calls from it run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ChatPacketListener.RECEIVE:
				Bundle bd = msg.getData();
				String body = bd.getString("body");
				String from = bd.getString("from");
				// Any parse or dispatch error inside this block is logged with the body, and that
				// message is dropped.
				try {
					// JSON格式的消息需要根据消息类型进行区分
					Gson gson = new Gson();
					// The body is parsed twice: first as the base FireMessage just to read its
					// type, then as the matching subclass. Types other than ad, gift and message
					// are ignored.
					FireMessage fm = gson.fromJson(body,FireMessage.class);
					// 若是广告消息
					if (fm.getType().equals("ad")) {
						FireMessageAd fad = gson.fromJson(body, FireMessageAd.class);
						if (listener != null) {
							listener.onReceiveAD(new MenuItem(fad));
						}
					}
					// 若是礼物消息
					else if (fm.getType().equals("gift")) {
						FireMessageGift fgift = gson.fromJson(body,FireMessageGift.class);
						String type = "GIFT";
						// 若为赞
						if (fgift.getGift_name().equals("praise")) {
							type = "GOOD";
							// The remainder can be negative, so abs is applied after it. For
							// example, nextInt -7 gives -7 % 2 = -1, abs gives 1, and the second
							// drawable is chosen.
							fgift.setGift_id(gif_list[Math.abs(new Random().nextInt()% gif_list.length)]);
							fgift.setGift_name("赞");
						}
						if (listener != null) {
							// A praise arrives as GOOD with the text 送给主播1个:赞. Other gifts keep
							// the type GIFT along with their own name and gift_id.
							listener.onReceive(type, from,fgift.getFrom_uid(),
								String.format("送给主播%s个:%s",fgift.getGift_count(), fgift.getGift_name()),fgift.getGift_id());
						}
					} 
					// 若是普通消息
					else if (fm.getType().equals("message")) {
						FireMessageMSG fmsg = gson.fromJson(body,FireMessageMSG.class);
						String fmsgbody = fmsg.getMbody();
						// With to "x" and mbody "hi", the text becomes 对x说:hi.
						if(!fmsg.getTo().equals(""))
						    fmsgbody = String.format("对%s说:", fmsg.getTo())+fmsgbody;
						if (listener != null) {
							listener.onReceive("MSG", from,fmsg.getFrom_uid(),fmsgbody, 0);
						}
					}
				} catch (Exception ex) {
					Log.e("openfire debug", "system message ignore:"	+ body,ex);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发送消息(json)
	 * 
	 * @param msgstr
	 *            聊天内容
	 */
	private void sendMsg(String msgstr) {
		try {
			// A null muc (before any join or after destroy) skips sending, and so does an
			// exception; both fall through to the failure callback. Only a message that was sent
			// returns early.
			if (muc != null) {
				org.jivesoftware.smack.packet.Message msg = muc.createMessage();
				msg.setBody(msgstr);
				muc.sendMessage(msg);
				return ;
			}
		} catch (XMPPException e) {
			Log.e(TAG, "无法发送消息!", e);
		} catch (Exception ex) {
			Log.e(TAG, "无法发送消息!", ex);
		}
		if (listener != null) {
			listener.onInfo(INFORMATION_SENDMSG_FAIL, "无法发送消息!");
		}
	}
	
	/**
	 * 发送聊天消息
	 */
	public void sendMsg(String to,String mbody) {
		FireMessageMSG fmsg = new FireMessageMSG();
		fmsg.setTo(to);
		// from_uid is the signed-in user's id; receivers pass it on to onReceive.
		fmsg.setFrom_uid(ShockwaveApp.appUser.getUid());
		fmsg.setMbody(mbody);
		Gson gson = new Gson();
		sendMsg(gson.toJson(fmsg));
	}
	
	/**
	 * 发送赞消息
	 */
	public void sendPraise() {
		FireMessageGift fgift = new FireMessageGift();
		// A praise is sent as a gift named praise with count 1 and never goes through
		// HttpRequester. Receivers turn it into GOOD.
		fgift.setGift_name("praise");
		fgift.setFrom_uid(ShockwaveApp.appUser.getUid());
		fgift.setGift_count(1);
		
		Gson gson = new Gson();
		sendMsg(gson.toJson(fgift));
	}
	/**
	 * 发送礼物
	 * @param gift_name
	 * @param gift_count
	 * @param gift_id
	 * @param room_id
	 * @param author_uid
	 * @param user_uid
	 */
	public void sendGift(String gift_name,int gift_count,int gift_id,int room_id,int author_uid,int user_uid) {
		// The arguments are packed positionally into Object varargs, and SendGiftTask reads them
		// by index, so this order must match.
		new SendGiftTask().execute(gift_name, gift_count, gift_id,room_id,author_uid,user_uid);
	}
	private class SendGiftTask extends AsyncTask<Object, Void, ErrorMessage> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
		 * field is filled by then.
		 */
		private FireMessageGift mGift;
		
		@Override
		protected ErrorMessage doInBackground(Object... params) {
			mGift = new FireMessageGift();
			mGift.setFrom_uid(ShockwaveApp.appUser.getUid());
			mGift.setGift_count((Integer) params[1]);
			mGift.setGift_name((String) params[0]);
			mGift.setGift_id((Integer) params[2]);
			// The indices are reordered to fit HttpRequester.sendGift: room_id [3], user_uid [5],
			// author_uid [4], count [1], gift_id [2].
			ErrorMessage result = HttpRequester.sendGift((Integer)params[3], (Integer)params[5], (Integer)params[4], (Integer)params[1], (Integer)params[2]);

			return result;
		}

		@Override
		protected void onPostExecute(ErrorMessage result) {
			// Only error code "0" leads to the gift JSON being sent to the room. Code "39" maps to
			// NO_ENOUGH_MONEY, and anything else maps to SENDGIFT_FAIL with the server's message.
			if (result.getErrorCode().equals("0")) {
				Gson gson = new Gson();
				sendMsg(gson.toJson(mGift));
			} else if (result.getErrorCode().equals("39")) {
				if (listener != null) {
					listener.onInfo(INFORMATION_NO_ENOUGH_MONEY, result.getErrorMessage());
				}
			} else {
				if (listener != null) {
					listener.onInfo(INFORMATION_SENDGIFT_FAIL, result.getErrorMessage());
				}
			}

		}
	}
	
	public void login_chatroom_with_account(){
		new LoginChatroomWithAccountTask().execute();
	}
	private class LoginChatroomWithAccountTask extends MirageTask{

		@Override
		protected Object doInBackground(Object... params) {
			// The task acts only when the user has a nickname and a room object exists. Otherwise
			// it logs "muc is null", even when the only problem is an empty nickname.
			if(ShockwaveApp.appUser.getNickname().length()>0 && muc!=null){
				try {
					String nickname  = ShockwaveApp.appUser.getNickname();
					// The comparison ignores case: room nickname 游客5 against abc triggers a
					// change, but ABC against abc does not.
					if(!muc.getNickname().toLowerCase().equals(nickname.toLowerCase()))
							muc.changeNickname(nickname);
					else
					    return true;
				} catch (XMPPException xpex) {
					Log.e(TAG, xpex.getMessage(), xpex);
					// A 409 here means another occupant already holds the nickname.
					if(xpex.getXMPPError()!=null &&  xpex.getXMPPError().getCode()==409){
						if (listener != null) {
							listener.onInfo(INFORMATION_CONNECTION_NAME_REPEAT, "抱歉您的昵称已有人使用，请修改后再次进入房间.");
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}else
				Log.d(TAG, "muc is null");
			// Returns true on every path, so the result does not distinguish success from failure.
			return true;
		}
		
	}
}
