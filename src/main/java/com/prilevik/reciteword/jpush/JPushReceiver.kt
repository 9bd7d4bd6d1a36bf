/*
 * Receives JPush broadcasts and handles each one by its action. Registration, custom message,
 * rich-push callback and connection changes are only logged. A received notification is saved as
 * an unread Message through DBManager, and an opened notification routes to the "/message" screen
 * with the broadcast's extras. printBundle renders the extras for the debug log before dispatch.
 * Any exception during handling is caught and dropped, so a malformed broadcast causes no crash
 * and leaves no record.
 */
package com.prilevik.reciteword.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.chenenyu.router.Router
import com.prilevik.reciteword.db.DBManager
import com.prilevik.reciteword.db.bean.Message
import org.json.JSONException
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver(){
  private val TAG: String = "JIGUANG-Example"

  override fun onReceive(context: Context?, intent: Intent?) {
    try{
      // A null intent or missing extras throws here and falls into the empty catch below.
      var bundle: Bundle = intent!!.extras

      Log.d(TAG, "[MyReceiver] onReceive - " + intent.action + ", extras: " + printBundle(bundle))

      if (JPushInterface.ACTION_REGISTRATION_ID == intent.action) {
        val regId: String = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)
        Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId)

      } else if (JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action) {
        Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE)!!)

      } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) {
        val message = Message()
        // The message id string becomes the row key; a missing or non-numeric id throws and
        // nothing is stored. With insertOrReplace, a repeated id overwrites the earlier row.
        message.id = bundle.getString(JPushInterface.EXTRA_MSG_ID).toLong()
        message.type = 1
        message.time = System.currentTimeMillis()

        message.notification_id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)

        message.content = bundle.getString(JPushInterface.EXTRA_ALERT)

        message.read = false

        DBManager.getMessageDao().insertOrReplace(message)

      } else if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) {
        Router.build("/message")
            .with(bundle)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .go(context)

      } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK == intent.action) {
        Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA)!!)

      } else if (JPushInterface.ACTION_CONNECTION_CHANGE == intent.action) {
        val connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
        Log.w(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
      } else {
        Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
      }
    }catch (e: Exception){

    }
  }

  /**
   * Reads each extra by its key: the notification id as an int, the connection flag as a boolean,
   * the extra payload expanded key by key from JSON, and everything else as a string.
   */
  private fun printBundle(bundle: Bundle): String{
    var sb = StringBuilder()
    for ( key in bundle.keySet()) {
      if (key == "cn.jpush.android.NOTIFICATION_ID") {
        sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
      } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
        sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
      } else if (key == "cn.jpush.android.EXTRA") {
        if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
          Log.i(TAG, "This message has no Extra data")
          // An empty extra payload adds no line to the output.
          continue
        }

        try {
          val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
          val it = json.keys()

          while (it.hasNext()) {
            val myKey = it.next()
            sb.append("\nkey:" + key + ", value: [" +
                myKey + " - " + json.optString(myKey) + "]")
          }
        } catch (e: JSONException) {
          Log.e(TAG, "Get message extra JSON error!")
        }

      } else {
        sb.append("\nkey:" + key + ", value:" + bundle.getString(key))
      }
    }
    return sb.toString()
  }
}
