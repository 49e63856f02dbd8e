package com.lee.composeease.ui.mediahandler
