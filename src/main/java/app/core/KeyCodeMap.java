/*
 * Holds the key codes the app treats as remote buttons: OK, the four arrows, the digits, star,
 * hash, exit, back and four colour keys. MainController.handleKeyDown compares incoming codes
 * against these fields through config.keyMap. The initialisers give Android KeyEvent codes, but
 * the only constructor overwrites every field from a JSON object. As a result, a built instance
 * always holds server-supplied values.
 */
package app.core;

import android.view.KeyEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyCodeMap {
  public int keyOk = KeyEvent.KEYCODE_DPAD_CENTER;
  public int keyUp = KeyEvent.KEYCODE_DPAD_UP;
  public int keyDown = KeyEvent.KEYCODE_DPAD_DOWN;
  public int keyLeft = KeyEvent.KEYCODE_DPAD_LEFT;
  public int keyRight = KeyEvent.KEYCODE_DPAD_RIGHT;
  public int keyNum0 = KeyEvent.KEYCODE_0;
  public int keyNum1 = KeyEvent.KEYCODE_1;
  public int keyNum2 = KeyEvent.KEYCODE_2;
  public int keyNum3 = KeyEvent.KEYCODE_3;
  public int keyNum4 = KeyEvent.KEYCODE_4;
  public int keyNum5 = KeyEvent.KEYCODE_5;
  public int keyNum6 = KeyEvent.KEYCODE_6;
  public int keyNum7 = KeyEvent.KEYCODE_7;
  public int keyNum8 = KeyEvent.KEYCODE_8;
  public int keyNum9 = KeyEvent.KEYCODE_9;
  public int keyStar = KeyEvent.KEYCODE_DEL;
  public int keyHash = KeyEvent.KEYCODE_POUND;
  public int keyExit = KeyEvent.KEYCODE_F12;
  public int keyBack = KeyEvent.KEYCODE_BACK;
  public int keyRed = KeyEvent.KEYCODE_MEDIA_REWIND;
  public int keyGreen = KeyEvent.KEYCODE_MEDIA_STOP;
  public int keyYellow = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
  public int keyBlue = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;

  /**
   * Reads all 23 fields by fixed keys, with zero-padded digit keys from "NUM_00" to "NUM_09".
   * JSONObject.getInt throws JSONException if any key is missing or cannot be read as an int, so
   * no partly filled map is ever returned.
   */
  public KeyCodeMap(JSONObject obj) throws JSONException {
    this.keyOk = obj.getInt("OK");
    this.keyUp = obj.getInt("UP");
    this.keyDown = obj.getInt("DOWN");
    this.keyLeft = obj.getInt("LEFT");
    this.keyRight = obj.getInt("RIGHT");
    this.keyNum0 = obj.getInt("NUM_00");
    this.keyNum1 = obj.getInt("NUM_01");
    this.keyNum2 = obj.getInt("NUM_02");
    this.keyNum3 = obj.getInt("NUM_03");
    this.keyNum4 = obj.getInt("NUM_04");
    this.keyNum5 = obj.getInt("NUM_05");
    this.keyNum6 = obj.getInt("NUM_06");
    this.keyNum7 = obj.getInt("NUM_07");
    this.keyNum8 = obj.getInt("NUM_08");
    this.keyNum9 = obj.getInt("NUM_09");
    this.keyStar = obj.getInt("CHAR_STAR");
    this.keyHash = obj.getInt("CHAR_HASH");
    this.keyExit = obj.getInt("EXIT");
    this.keyBack = obj.getInt("BACK");
    this.keyRed = obj.getInt("RED");
    this.keyGreen = obj.getInt("GREEN");
    this.keyYellow = obj.getInt("YELLOW");
    this.keyBlue = obj.getInt("BLUE");
  }
}
