package com.widget;

enum KooMainActivity$ClassState {
	NOLIVING, //没有直播
	NOTEACHER, //老师不在教室
	MUSIC, // 音乐教室
	AUDIO, // 音频教室
	AVIDEO,// 视频教室
	TEACHERIN //老师在教室
}
