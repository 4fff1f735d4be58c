# Other end of a pseudo-terminal for the serial tests: prints the slave's path, then relays
# stdin to the master and the master to stdout until stdin closes.
import os, pty, select, sys
master, slave = pty.openpty()
sys.stdout.write(os.ttyname(slave) + "\n")
sys.stdout.flush()
while True:
    ready = select.select([master, 0], [], [])[0]
    if master in ready:
        os.write(1, os.read(master, 4096))
    if 0 in ready:
        data = os.read(0, 4096)
        if not data:
            break
        os.write(master, data)
