package com.lee.bottom.layout.extensions
