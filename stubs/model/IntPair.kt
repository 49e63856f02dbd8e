// Stand-in for `model.IntPair`, a made-up class (no such package in any served library) that
// app/util/PathUtils.kt puts into maps: a pair of two ints, nothing more.
package model

data class IntPair(val first: Int, val second: Int)
