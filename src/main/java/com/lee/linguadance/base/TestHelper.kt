package com.lee.linguadance.base

/**
 * The helper that BaseViewModel exposes; no caller uses a member of it yet.
 */
class TestHelper
