/*
 * Declares an empty interface with no members.
 */
package com.lee.logger

interface Logging
