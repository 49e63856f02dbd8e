package com.lee.composeease.ui.mediahandler

// 压缩结果封装类
internal class CompressResultInfo(val byteArray: ByteArray, quality: Int)
