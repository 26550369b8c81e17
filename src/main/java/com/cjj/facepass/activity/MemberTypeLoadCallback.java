/*
 * Fire-and-forget handler for the member type request, with no screen work on either outcome.
 */
package com.cjj.facepass.activity;

import com.cjj.facepass.api.ResponseParser;
import com.dalbeto.callback.RequestCallback;

import java.util.Map;

/**
 * Reply to the member types; the parser keeps them in the session. On failure the session still
 * holds none, so the next member list asks again.
 */
class MemberTypeLoadCallback
  implements RequestCallback
{
  // The screen is not needed: nothing on it shows the types.
  MemberTypeLoadCallback(FPMemberListActivity activity)
  {
  }
  
  @Override
  public void onSuccess(Map<String, String> headers, String body, byte[] data)
  {
    // The error text the parser returns is dropped, and no toast is shown.
    ResponseParser.parseEmployeeTypeList(body);
  }
  
  /**
   * Nothing is shown and nothing retries here.
   */
  @Override
  public void onFailure(int code)
  {
  }
}
