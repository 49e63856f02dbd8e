package com.lee.composeease.ui.net
