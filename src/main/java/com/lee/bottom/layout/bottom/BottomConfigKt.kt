package com.lee.bottom.layout.bottom
