package com.lee.baseactivity.viewmodel

import androidx.lifecycle.ViewModel

 /**
  *  空ViewModel
  */
 class EmptyViewModel : ViewModel()
