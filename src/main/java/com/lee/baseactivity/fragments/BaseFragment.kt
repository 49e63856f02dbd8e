/*
 * Empty abstract root that every fragment in this package extends.
 */
package com.lee.baseactivity.fragments

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()
