package com.lee.composeease.ui.utils
