/*
 * A single shared response handler whose success and failure callbacks both do nothing, for
 * requests whose outcome is ignored.
 */
package com.obdario.common.http

object DummyHandler{

    val instance:AsyncHttpResponseHandler =
            object : AsyncHttpResponseHandler(){
                override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?, error: Throwable?) {

                }

                override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseBody: ByteArray?) {

                }
            }
}
