// Stand-in for the other version's ad SDK (com.telvano.lib): the exit dialog's answers.
package com.telvano.lib;

public interface ExitListener {
	void onExit();

	void onNo();
}
