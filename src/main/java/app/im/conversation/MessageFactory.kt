/*
 * Turns a raw IM SDK message into the app's IMMessage wrapper, choosing the wrapper by element
 * type and, for custom elements, by the JSON carried in their payload. Custom payloads are decoded
 * through parseJson and tested with hasUserAction before the video-call check, so a payload with a
 * userAction key becomes a FunctionMessage even if it would also pass the video test.
 */
package app.im.conversation

import app.util.DebugLog
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.FunctionMessage
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.imv2.model.ImageMessage
import com.obdario.common.imv2.model.VideoCallMessageJsonBean
import com.obdario.common.imv2.model.VideoCustomTextMessage
import com.obdario.common.imv2.model.VoiceMessage
import com.tencent.imsdk.v2.V2TIMMessage
import org.json.JSONObject
import java.nio.charset.Charset

object MessageFactory {


    /**
     * A null object, which parseJson returns for an unparseable payload, counts as having no
     * userAction.
     */
    private fun hasUserAction( jsonObject: JSONObject?): Boolean{
        return jsonObject?.has("userAction")?:false
    }

    /**
     * Element types other than text, image, sound and custom yield null, so callers must handle a
     * missing wrapper.
     */
    fun createMessage(timMessage: V2TIMMessage): IMMessage? {
        return when (timMessage.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ->  CustomTextMessage(timMessage)
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> ImageMessage(timMessage)
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> VoiceMessage(timMessage)
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ->{
                val bean = timMessage.customElem
                val  data= bean.data
                val jsonObject = parseJson(data)




                if(hasUserAction(jsonObject)){
                    return FunctionMessage(timMessage)

                }
                if (VideoCallMessageJsonBean.isVideoMsg(jsonObject)){
                    return  VideoCustomTextMessage(timMessage)
                }
                return  CustomTextMessage(timMessage)

            }
            else -> null
        }
    }

    /**
     * Decodes the bytes as UTF-8 and returns null, instead of throwing, when they are not a JSON
     * object.
     */
    fun  parseJson(data: ByteArray):JSONObject?{
        var jsonObject: JSONObject? = null
        try {
            val jsonString = String(data, Charset.forName("UTF-8"))
            jsonObject = JSONObject(jsonString)
            return jsonObject
        }catch (e : Exception) {
            DebugLog.logError("xxnjdlys", "parse json error")
            return jsonObject
        }
    }
}
