package com.sydevia.data;

import java.util.HashMap;

/**
 * 描述：播放音乐控制命令的内容（PlayMusicCtrl），按键值填写（sn、动作等）后原样发给设备
 */
public class MusicCtrlContent extends HashMap<String, Object> {
}
