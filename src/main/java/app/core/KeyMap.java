/*
 * Holds the remote-control key codes the app reacts to: OK, the four arrows, ten digits, star,
 * hash, exit, back and four colour keys. A plain instance keeps the built-in defaults below. The
 * JSON constructor replaces every code from a per-device entry chosen by ServerConfig.parseKeyMap.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyMap {
    /**
     * Defaults used when no device-specific entry matched the current model.
     */
    public int keyOk               = 23;   //OK
    public int keyUp               = 19;   //위
    public int keyDown             = 20;   //아래
    public int keyLeft             = 21;   //왼쪽
    public int keyRight            = 22;   //오른쪽
    public int key0                = 7;    //0
    public int key1                = 8;    //1
    public int key2                = 9;    //2
    public int key3                = 10;   //3
    public int key4                = 11;   //4
    public int key5                = 12;   //5
    public int key6                = 13;   //6
    public int key7                = 14;   //7
    public int key8                = 15;   //8
    public int key9                = 16;   //9
    public int keyStar             = 67;   //*
    public int keyHash             = 18;   //#
    public int keyExit             = 142;  //exit
    public int keyBack             = 4;    //back
    public int keyRed              = 89;   //red (rewind)
    public int keyGreen            = 86;   //green
    public int keyYellow           = 85;   //yellow
    public int keyBlue             = 90;   //blue

    public KeyMap() {}
    /**
     * Reads all twenty-three named integers. A missing or non-numeric entry throws JSONException,
     * so construction fails and the caller never receives a half-filled map.
     */
    public KeyMap(JSONObject obj) throws JSONException {
        keyOk = obj.getInt("OK");
        keyUp = obj.getInt("UP");
        keyDown = obj.getInt("DOWN");
        keyLeft = obj.getInt("LEFT");
        keyRight = obj.getInt("RIGHT");
        key0 = obj.getInt("NUM_00");
        key1 = obj.getInt("NUM_01");
        key2 = obj.getInt("NUM_02");
        key3 = obj.getInt("NUM_03");
        key4 = obj.getInt("NUM_04");
        key5 = obj.getInt("NUM_05");
        key6 = obj.getInt("NUM_06");
        key7 = obj.getInt("NUM_07");
        key8 = obj.getInt("NUM_08");
        key9 = obj.getInt("NUM_09");
        keyStar = obj.getInt("CHAR_STAR");
        keyHash = obj.getInt("CHAR_HASH");
        keyExit = obj.getInt("EXIT");
        keyBack = obj.getInt("BACK");
        keyRed = obj.getInt("RED");
        keyGreen = obj.getInt("GREEN");
        keyYellow = obj.getInt("YELLOW");
        keyBlue = obj.getInt("BLUE");
    }

}
