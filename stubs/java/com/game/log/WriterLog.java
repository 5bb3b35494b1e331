// Stand-in of the game server: writes each game coin log as one line to the file of the setting coin_log_file.
package com.game.log;

import com.game.config.GameConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class WriterLog {
	public static void addLog(Object log) {
		String file = new GameConfig().getConfigByKey("coin_log_file");
		try {
			Files.writeString(Path.of(file == null ? "game_coin.log" : file), log + System.lineSeparator(),
					StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new IllegalStateException("write coin log", e);
		}
	}
}
