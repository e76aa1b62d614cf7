// Stand-in for the HERE Android SDK class com.here.android.mpa.mapping.LocalMesh:
// a triangle mesh in metres around an anchor, with texture coordinates.
package com.here.android.mpa.mapping;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class LocalMesh {
    private FloatBuffer vertices;
    private IntBuffer vertexIndices;
    private FloatBuffer textureCoordinates;

    public LocalMesh() {
    }

    public LocalMesh setVertices(FloatBuffer vertices) {
        this.vertices = vertices;
        return this;
    }

    public LocalMesh setVertexIndices(IntBuffer vertexIndices) {
        this.vertexIndices = vertexIndices;
        return this;
    }

    public LocalMesh setTextureCoordinates(FloatBuffer textureCoordinates) {
        this.textureCoordinates = textureCoordinates;
        return this;
    }

    /** The largest horizontal distance (metres) of a vertex from the anchor. */
    double extent() {
        double max = 0;
        if (vertices == null) return 0;
        for (int i = 0; i + 1 < vertices.capacity(); i += 3) {
            max = Math.max(max, Math.hypot(vertices.get(i), vertices.get(i + 1)));
        }
        return max;
    }
}
