/*
 * Compiles GLSL source into a GLES 2.0 shader object and writes the compiler's info log to the
 * debug log when compilation fails.
 */
package app.gl;

import android.opengl.GLES20;
import android.util.Log;

public final class GlShaderUtils {

    /** Compiles a shader; returns its handle, or 0 if compilation failed. */
    public static int compileShader(String shaderCode, int shaderType) {
        int[] glStatus = new int[1];
        int shaderHandle = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderHandle, shaderCode);
        GLES20.glCompileShader(shaderHandle);
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, glStatus, 0);
        // A zero status means compilation failed, so the shader object is deleted and 0 is
        // returned, a value GL never uses as a shader name.
        if (glStatus[0] == 0) {
            Log.d("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(shaderHandle));
            GLES20.glDeleteShader(shaderHandle);
            return 0;
        } else {
            return shaderHandle;
        }
    }


}
