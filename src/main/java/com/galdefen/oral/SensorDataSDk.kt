/*
 * Copies each top-level entry of a Gson object into a new org.json object, unwrapping boolean,
 * number and string primitives.
 */
package com.galdefen.oral

import com.google.gson.JsonObject
import org.json.JSONObject

// 将 Gson 的 JsonObject 转为 org.json 的 JSONObject，数字统一转为 double
fun JsonObject.toJSONObject() = run {
    val result = JSONObject()
    entrySet().forEach { (name, value) ->
        if (value.isJsonPrimitive) {
            val primitive = value.asJsonPrimitive
            when {
                primitive.isBoolean -> result.put(name, primitive.asBoolean)
                // Every number becomes a double, so 3 is stored as 3.0.
                primitive.isNumber -> result.put(name, primitive.asNumber.toDouble())
                primitive.isString -> result.put(name, primitive.asString)
                else -> result.put(name, value)
            }
        } else {
            // Nested objects, arrays and nulls stay as Gson elements.
            result.put(name, value)
        }
    }
    result
}
