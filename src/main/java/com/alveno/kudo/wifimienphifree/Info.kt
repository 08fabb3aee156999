package com.alveno.kudo.wifimienphifree

/**
 * One row of the password list: a common wifi password and its label.
 */
class Info(val password: String, val label: String)
