/*
 * Base activity that runs the platform onCreate and then, only when the subclass implements
 * LoginStatusListener, passes itself to a new AutoRegisterListener. A subclass opts in just by
 * implementing that interface.
 */
package com.lee.baseactivity.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lee.baseactivity.login.AutoRegisterListener
import com.lee.baseactivity.login.LoginStatusListener

/**
 * @className BaseActivity
 * @description 封装的activity
 */
abstract class BaseActivity : AppCompatActivity(){

    //*****************************************生命周期方法*******************************************

    override fun onCreate(savedInstanceState: Bundle?) {
        this.let {
            super.onCreate(savedInstanceState)
            // The type check runs after super.onCreate, so the activity is already initialised
            // when the listener object is built.
            if (it is LoginStatusListener){
                AutoRegisterListener(this,it)
            }
        }
    }
}
