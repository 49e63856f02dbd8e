/*
 * Makes a MutableLiveData of an ArrayList that never yields null: reads fall back to a new empty
 * list, and null writes store one instead.
 */
package com.lee.kt.leeutils.recyclerview

import androidx.lifecycle.MutableLiveData

class MutableLiveArrayList<T> : MutableLiveData<ArrayList<T>>() {

  override fun getValue(): ArrayList<T> {
    return super.getValue() ?: arrayListOf()
  }

  override fun setValue(value: ArrayList<T>?) {
    super.setValue(value ?: arrayListOf())
  }

  override fun postValue(value: ArrayList<T>?) {
    super.postValue(value ?: arrayListOf())
  }
}
