// Stand-in for the Bukkit API: the items a player can eat or drink on the stand-in server.
package org.bukkit;

public enum Material {
    MILK_BUCKET, BREAD
}
