/*
 * Integer codes for the steps of a phone-number login, running from the initial state through code
 * verification and countdown to login success or failure.
 */
package com.obdario.verinland.page

interface PhoneLoginState {
    companion object {
        //初始状态
        const val STATE_DEF = 0
        //可以开始验证
        const val STATE_ENABLE_VERIFY = 1
        //倒计时中
        const val STATE_VERIFY_COUNT_DOWN = 2
        //输入验证码
        const val STATE_INPUT_VERIFY_CODE = 3
        //验证失败
        const val STATE_VERIFY_FAILURE = 4
        //激活登录按钮
        const val STATE_ENABLE_LOGIN = 5
        //登录成功
        const val STATE_LOGIN_SUCCESS = 6
        //登录失败
        const val STATE_LOGIN_FAILURE = 7
    }
}
