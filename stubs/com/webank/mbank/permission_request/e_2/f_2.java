/*
 * Stand-in for the WeBank permission library's callback (closed, not served; obfuscated names kept):
 * a(perms) when all are granted; on a denial, a(perms, results, request) while the system would
 * still explain, b(perms, results, request) once it won't ask again, and a(perms, results) when
 * neither of those takes it.
 */
package com.webank.mbank.permission_request.e_2;

public interface f_2 {
    void a(String[] permissions);

    boolean a(String[] permissions, int[] grantResults);

    boolean a(String[] permissions, int[] grantResults, g_2 request);

    boolean b(String[] permissions, int[] grantResults, g_2 request);
}
