/*
 * Assembles the full device description sent for grading. It pulls the shared CPU, RAM, OS,
 * Device, GPU and Screen snapshots, measures internal and external storage in gigabytes, and
 * attaches the given client info. GPU, screen and storage are lists, so the JSON holds arrays,
 * here with one, one and two entries. Any snapshot not read before is first read during this
 * constructor, on the calling thread.
 */
package com.iqiyi.device.grading.network.req;

import androidx.annotation.Keep;

import com.iqiyi.device.grading.fields.CPU;
import com.iqiyi.device.grading.fields.Client;
import com.iqiyi.device.grading.fields.Device;
import com.iqiyi.device.grading.fields.GPU;
import com.iqiyi.device.grading.fields.OS;
import com.iqiyi.device.grading.fields.RAM;
import com.iqiyi.device.grading.fields.Screen;
import com.iqiyi.device.grading.fields.Storage;
import com.iqiyi.device.grading.util.NumberUtils;
import com.iqiyi.device.grading.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息
 */
@Keep
public final class Spec {
  /**
   * CPU 信息
   */
  private CPU cpu;
  /**
   * RAM 信息
   */
  private RAM ram;
  /**
   * GPU 信息
   */
  private List<GPU> gpu;
  /**
   * 屏幕信息
   */
  private List<Screen> resolution;
  /**
   * OS 信息
   */
  private OS os;
  /**
   * 存储信息
   */
  private List<Storage> storage;
  /**
   * 设备信息
   */
  private Device device;
  /**
   * 客户端信息
   */
  private Client client;

  /**
   * @param client 客户端信息
   */
  public Spec(Client client) {
    // CPU
    cpu = CPU.get();

    // RAM
    ram = RAM.get();

    // GPU
    gpu = new ArrayList<>();
    // The list wraps the shared singleton, so every Spec refers to the same GPU object; the same
    // holds for the Screen entry below.
    gpu.add(GPU.get());

    // Screen
    resolution = new ArrayList<>();
    resolution.add(Screen.get());

    // OS
    os = OS.get();

    // Storage
    storage = new ArrayList<>();
    // Storage is measured again on each construction, unlike the cached snapshots: "internal" uses
    // the data partition total and "external" the external storage total, both converted with
    // NumberUtils.toGigabytes.
    storage.add(
        new Storage("internal", NumberUtils.toGigabytes(StorageUtils.getDataTotalSpace())));
    storage.add(
        new Storage("external", NumberUtils.toGigabytes(StorageUtils.getExternalTotalSpace())));

    // Device
    device = Device.get();

    // Client
    this.client = client;
  }

  public Client getClient() {
    return client;
  }

  public CPU getCpu() {
    return cpu;
  }

  public Device getDevice() {
    return device;
  }

  public List<GPU> getGpu() {
    return gpu;
  }

  public OS getOs() {
    return os;
  }

  public RAM getRam() {
    return ram;
  }

  public List<Screen> getResolution() {
    return resolution;
  }

  public List<Storage> getStorage() {
    return storage;
  }
}
