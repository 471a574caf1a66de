package org.seltarel.p2pcm;

import lannovo.Registry;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** A second node for ComponentTest, in a JVM of its own: it runs the commands read from its input. */
public class SecondNode {
    public static void main(String[] args) throws Exception {
        // a factory made before this JVM is connected: it connects, then reads the metadata
        Note note = (Note) new NoteFactory("p2p://note-component.test").createInstance(Note.class.getName(), "shared");
        System.out.println("ready " + Registry.getConnection().getLocalNodeHandle());
        String uid = NoteFactory.class.getName() + "$shared";
        System.out.println("found " + note.read() + " " + Registry.getConnection().containsActiveObject(uid));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.equals("calls")) {
                for (int i = 0; i < 15; i++)
                    note.read();
                for (int i = 0; i < 100 && !Registry.getConnection().containsActiveObject(uid); i++)
                    Thread.sleep(100);
                System.out.println("replica " + Registry.getConnection().containsActiveObject(uid));
            } else {
                System.out.println("read " + note.read());
            }
        }
        System.exit(0);
    }
}
