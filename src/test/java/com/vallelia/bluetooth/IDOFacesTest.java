/*
 * Exercises the face, wallpaper and firmware transfers end to end. Each test registers a byte body
 * on a local HttpServer, passes its URL to the module and lets idle time pass. It then checks the
 * progress and completion events and what the simulated Watch ended up holding. The server is
 * created before each test and stopped after it, so registered paths never carry over between
 * tests.
 */
package com.vallelia.bluetooth;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;
import com.vallelia.ble.Watch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Faces, the wallpaper photo and the firmware, each downloaded from the test's own server on 127.0.0.1. */
public class IDOFacesTest extends IDOTestBase {

  /**
   * A new server is bound for each test; its port is only known after creation, so every URL is
   * built from it.
   */
  private HttpServer server;

  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.start();
    // Every test here starts with a connected watch.
    Watch.placeConnected("ID205L", MAC);
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private String serve(String path, final byte[] body) {
    // Each call registers one path; a path never registered gets the JDK server's default 404,
    // which the failure tests use.
    server.createContext(path, exchange -> {
      // The exact length is sent so the client sees a fixed-size body, for example 10000 bytes for
      // the face.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    return url(path);
  }

  private String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /**
   * A null status keeps every event; otherwise only maps whose status equals value contribute, for
   * example status 4 picks out the install steps 33, 66, 100.
   */
  private static List<Integer> ints(List<ReadableMap> maps, String key, String status, int value) {
    List<Integer> found = new ArrayList<>();
    for (ReadableMap m : maps) {
      if (status == null || m.getInt(status) == value) found.add(m.getInt(key));
    }
    return found;
  }

  @Test
  public void changeWatchFaceDownloadsThenInstallsTheFaceAsCurrent() {
    Watch.plates.addAll(Arrays.asList("sport.iwf", "watch.iwf"));
    Watch.currentPlate = "sport.iwf";

    module.changeWatchFace(JavaOnlyMap.of("file", serve("/face.zip", new byte[10000])));
    assertEquals(1, events.last("face-start").getInt("status"));
    // Before anything is downloaded, the face being installed is already gone from the watch,
    // leaving only the current one.
    assertEquals(Arrays.asList("sport.iwf"), Watch.plates);
    idle(4000);

    // Status 3 marks download progress; only its final value, 100, is checked.
    List<Integer> downloaded = ints(events.all("face-progress"), "progress", "status", 3);
    assertEquals(100, downloaded.get(downloaded.size() - 1).intValue());
    assertEquals(Arrays.asList(33, 66, 100), ints(events.all("face-progress"), "progress", "status", 4));
    // The final completion reports status 2, and the new face is back in the list and current.
    assertEquals(2, events.last("face-complete").getInt("status"));
    assertEquals(Arrays.asList("sport.iwf", "watch.iwf"), Watch.plates);
    assertEquals("watch.iwf", Watch.currentPlate);
  }

  @Test
  public void changeWatchFaceFromAnUnreachableUrlFailsAndInstallsNothing() {
    module.changeWatchFace(JavaOnlyMap.of("file", url("/missing.zip")));
    idle(4000);

    // Failure is reported twice under the same event name: first with a boolean false status, last
    // with status -1.
    assertFalse(events.all("face-complete").get(0).getBoolean("status"));
    assertEquals(-1, events.last("face-complete").getInt("status"));
    assertTrue(Watch.plates.isEmpty());
  }

  @Test
  public void facesAreSetReportedListedAndDeletedByName() {
    Watch.plates.addAll(Arrays.asList("a.iwf", "watch.iwf", "b.iwf"));

    // A name without an extension matches the .iwf face.
    module.setWatchFaceByName("watch");
    module.getWatchFaceInfo();
    assertEquals("watch.iwf", events.last("face-info").getString("name"));
    module.setWatchFaceByName("b.iwf");
    module.getWatchFaceInfo();
    assertEquals("b.iwf", events.last("face-info").getString("name"));

    // Deleting by base name removes a.iwf.
    module.deleteWatchFaceByName("a");
    module.getListWatchFace();
    assertEquals(Arrays.asList("watch.iwf", "b.iwf"), events.last("face-list").getArray("faces").toArrayList());
    // the custom face is removed whenever the list is read
    assertEquals(Arrays.asList("b.iwf"), Watch.plates);
  }

  @Test
  public void changeWatchPhotoSendsTheDownloadedPictureAsWallpaper() {
    byte[] picture = new byte[2500];
    Arrays.fill(picture, (byte) 7);

    module.changeWatchPhoto(JavaOnlyMap.of("url", serve("/photo.png", picture)));
    assertTrue(events.last("photo-start").getBoolean("status"));
    idle(4000);
    // The downloaded picture is written to the cache as outFace.png before it is sent; the extra
    // idle time lets the transfer finish.
    assertTrue(new File(context.getExternalCacheDir(), activity.getPackageName() + "/outFace.png").isFile());
    idle(1000);

    // Progress is read from every photo-progress event, and the final two both report 100.
    assertEquals(Arrays.asList(40, 81, 100, 100), ints(events.all("photo-progress"), "progress", null, 0));
    assertTrue(events.last("photo-complete").getBoolean("status"));
    // The watch receives exactly the downloaded bytes.
    assertArrayEquals(picture, Watch.wallpaper);
  }

  @Test
  public void changeWatchPhotoFailsWhenTheWatchStopsAnsweringMidTransfer() {
    module.changeWatchPhoto(JavaOnlyMap.of("url", serve("/photo.png", new byte[5000])));
    idle(4000);
    // The link breaks after the download, so the transfer to the watch never completes.
    Watch.breakLink();
    idle(5000);

    assertFalse(events.last("photo-complete").getBoolean("status"));
    // Nothing partial is left as wallpaper.
    assertNull(Watch.wallpaper);
  }

  @Test
  public void updateFirmwareRunsTheWatchsDfuOnTheDownloadedZip() throws IOException {
    ByteArrayOutputStream zip = new ByteArrayOutputStream();
    // A zip with a single entry, version, holding 7; firmware-info reports that value afterwards.
    try (ZipOutputStream out = new ZipOutputStream(zip)) {
      out.putNextEntry(new ZipEntry("version"));
      out.write("7".getBytes());
    }

    module.updateFirmware(serve("/firmware.zip", zip.toByteArray()));
    assertTrue(events.last("update-firmware-start").getBoolean("status"));
    idle(4000);

    // The first state is -2, the watch in DFU mode, and the last is 2 once it is back.
    assertEquals(-2, states().get(0).intValue());
    assertEquals(Arrays.asList(0, 25, 50, 75, 100), ints(events.all("update-firmware-progress-change"), "progress", null, 0));
    assertTrue(events.has("update-firmware-success"));
    assertEquals(2, states().get(states().size() - 1).intValue());
    // A further 16 s of waiting checks that no failure event arrives late after the success.
    idle(16000);
    assertFalse(events.has("update-firmware-fail"));
    module.getFirmwareInfo();
    assertEquals(7, events.last("firmware-info").getInt("version"));
  }

  @Test
  public void updateFirmwareFailsWithoutStartingTheDfuWhenTheServerAnswersAnError() {
    module.updateFirmware(url("/missing.zip"));
    idle(4000);

    assertTrue(events.has("update-firmware-fail"));
    // No connection state at all shows the DFU never began.
    assertTrue(states().isEmpty());
  }

  @Test
  public void updateFirmwareWithAFileTheWatchRefusesFails() {
    module.updateFirmware(serve("/firmware.zip", "not a zip".getBytes()));
    idle(4000);

    assertTrue(events.has("update-firmware-fail"));
    // The watch refusing the file fails before any progress or success event.
    assertFalse(events.has("update-firmware-progress-change") || events.has("update-firmware-success"));
  }
}
