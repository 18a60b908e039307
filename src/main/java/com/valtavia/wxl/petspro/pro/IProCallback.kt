/*
 * Marker supertype with no members; IRequestCallback is the one shown extending it.
 */
package com.valtavia.wxl.petspro.pro

interface IProCallback
