package com.lee.kt.leeutils.globalcallback
