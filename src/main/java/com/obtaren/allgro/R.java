package com.obtaren.allgro;

public final class R {
  private R() {}

  public static final class id {
    public static final int obtaren_tag_view_id = 0x7f090040;

    private id() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0f003e;

    private string() {}
  }
}
