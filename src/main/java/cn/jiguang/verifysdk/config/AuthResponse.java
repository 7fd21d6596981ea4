/*
 * Holds the outcome of one operator authentication attempt in public fields. One of several
 * setters fills them, and toJson or the string methods then render them. The setters differ in
 * which fields they touch. The CM ones force authOperator to "CM", and applyCmResult stores its
 * token argument in mobile, not token. Both apply methods return whether the result counts as
 * success.
 */
package cn.jiguang.verifysdk.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse {

    public String supplier;

    public String authOperator;

    /**
     * Stays -1 until a setter runs. 103000 counts as success for CM, and 0 counts as success in
     * the CT check.
     */
    public int	 resultCode  = -1;
    public String resultMsg;

    public String operator;

    public String token;

    public String traceId;

    public String authType;

    public String mobile;
    public String gwAuth;

    public long birth;

    public AuthResponse(String authOperator) {
        this.authOperator = authOperator;
    }

    /**
     * Brackets authOperator, resultCode and resultMsg; a null resultMsg is appended as "null".
     */
    public String getSummary() {
        return new StringBuilder("[")
               .append(authOperator).append(",\uff08").append(resultCode).append(")")
               .append(resultMsg)
               .append("]")
               .toString();
    }

    /**
     * index is written exactly as given. A JSONException from put is caught and printed, and the
     * fields added before it are still returned.
     */
    public JSONObject toJson(int index) {

        JSONObject response = new JSONObject();

        try {

            // org.json's put removes a key whose value is null, so an unset supplier or operator
            // leaves no key.
            response.put("supplier", this.supplier);
            response.put("index", index);
            response.put("authOperator", authOperator);
            response.put("resultCode", resultCode);
            response.put("resultMsg", resultMsg);
            response.put("operator", operator);

            if ("CM".equals(authOperator)) {
                response.put("authType", this.authType);

                // For CM this adds traceId only on a non-103000 code. Example: CM with 103000 and
                // traceId "t1" still gets traceId from the check below.
                if (resultCode != 103000) {
                    response.put("traceId", this.traceId);
                }
            }

            // Applies to every operator. Under CM a second put overwrites the same key.
            if (!TextUtils.isEmpty(traceId)) {
                response.put("traceId", traceId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * msisdn goes into operator, not mobile. Fields not passed keep their earlier values.
     */
    public void setCmResult(int resultCode, String token, String msisdn, String resultMsg, String authType) {
        authOperator = "CM";
        this.resultCode = resultCode;
        this.token = token;
        this.operator = msisdn;
        this.resultMsg = resultMsg;
        this.authType = authType;
    }

    /**
     * Returns true only for 103000: applyCmResult(103000, "ok", x) gives true, and 103001 gives
     * false.
     */
    public boolean applyCmResult(int resultCode, String resultMsg, String token) {

        authOperator = "CM";
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.mobile = token;

        return this.resultCode == 103000;
    }

    /**
     * mobile, operator, authType and gwAuth keep whatever an earlier setter stored.
     */
    public void setResult(String authOperator, int resultCode, String resultMsg, String token, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.traceId = traceId;
    }

    public void setResultWithMobile(String authOperator, int resultCode, String resultMsg, String token, String mobile, String traceId) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.traceId = traceId;
    }

    /**
     * Success needs code 0, the operator argument equal to "CT" and a non-empty token. For
     * example, (0, "CT", "tk") gives true, and a code of 1 gives false.
     */
    public boolean applyCtResult(String authOperator, int resultCode, String resultMsg, String token, String mobile, String operator, String gwAuth) {
        this.authOperator = authOperator;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.token = token;
        this.mobile = mobile;
        this.operator = operator;
        this.gwAuth = gwAuth;
        // Fills operator from authOperator when the caller passed none, so toJson still reports a
        // value.
        if (TextUtils.isEmpty(operator)) {
            this.operator = authOperator;
        }
        return resultCode == 0 && "CT".equals(operator) && !TextUtils.isEmpty(token);

    }

    @Override
    public String toString() {
        // Lists every field, token and mobile included, whereas getSummary shows only three.
        return new StringBuilder("AuthResponse{")
               .append("authOperator='").append(authOperator).append('\'')
               .append(", resultCode=").append(resultCode)
               .append(", resultMsg='").append(resultMsg).append('\'')
               .append(", token='").append(token).append('\'')
               .append(", operator='").append(operator).append('\'')
               .append(", traceId='").append(traceId).append('\'')
               .append(", authType='").append(authType).append('\'')
               .append(", mobile='").append(mobile).append('\'')
               .append(", gwAuth='").append(gwAuth).append('\'')
               .append(", birth=").append(birth)
               .append('}')
               .toString();
    }

}
