package com.galdefen.oral.user

/**
 * The reply of userinfo/index; no field of it is read.
 */
class UserInfo
