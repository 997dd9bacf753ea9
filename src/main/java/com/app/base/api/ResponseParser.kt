/*
 * Parses an HTTP body shaped as a code/message/data envelope into the requested type mType. It
 * throws a ParseException when the code is not 200 or no result could be produced.
 */
package com.app.base.api

import java.io.IOException
import java.lang.reflect.Type

import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser
import rxhttp.wrapper.utils.GsonUtil

open class ResponseParser<T> : AbstractParser<T> {

    protected constructor() : super()

    /**
     * 此构造方法适用于任意类型(包括带泛型的类型，如：List<Student>等)
     *
     * @param type 带泛型的Type
     */
    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): T {
        // The envelope is read first with data kept as a raw string, so that string can then be
        // parsed against mType.
        val result: Response<String> = convert<Response<String>>(response, ParameterizedTypeImpl.get(Response::class.java,
                String::class.java
        ))
        var fanhuimodel : Any?=null
        if(result.code==200){
            if (result.data == null) {
                // A null data field is parsed as an empty JSON array of mType.
                fanhuimodel = GsonUtil.getObject("[]", mType)
            }else{
                fanhuimodel =  GsonUtil.getObject<Any>(result.data, mType)
            }

        }else if(result.code==300){
            // Code 300 parses an empty object, but the check below still throws because the code
            // is not 200.
            fanhuimodel =  GsonUtil.getObject("{}", mType)
        }
        // When the caller asks for a String and data was absent or an empty array, the envelope
        // message becomes the result.
        if ((fanhuimodel==null||fanhuimodel=="[]") && mType==String::class.java) {
            fanhuimodel = result.message
        }
        if (result.code != 200 || fanhuimodel == null) {
            //返回的状态码不等于成功状态码 或 解析到的data为null，则主动抛出异常
            var inf = result.message.toString()
            // Code 100 gets a fixed login-expired text, which BaseActivity.ApiException matches to
            // send the user to login.
            if (result.code==100){
                inf = "登录已失效，请重新登录"
            }
            throw ParseException(result.code.toString(), inf, response)
        }
        return fanhuimodel as T
    }

}
