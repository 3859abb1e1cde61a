// Stand-in for the WeChat open SDK's ConstantsAPI (com.tencent.mm.opensdk.constants): the type of a pay
// request and its answer.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
