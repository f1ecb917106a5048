package com.iqiyi.kepler.utils

/** A push channel request's failure, with the channel's message. */
class KeplerException(message: String) : Exception(message)
