package com.seltezo.app.data

/** 表扬语音列表项：播报文案 + raw 资源名（无扩展名），用于 res/raw */
data class PraisePlaybackLine(val text: String, val rawBaseName: String)
