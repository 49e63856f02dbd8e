package com.lee.kt.leeutils.utils
