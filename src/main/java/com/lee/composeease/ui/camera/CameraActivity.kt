package com.lee.composeease.ui.camera
