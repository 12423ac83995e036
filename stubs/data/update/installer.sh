#!/bin/sh
# Stand-in for the installer of a newer version: it only leaves a mark beside itself that it ran.
touch "$(dirname "$0")/installer-ran.mark"
