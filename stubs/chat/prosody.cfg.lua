-- Stand-in: the chat server of the music app's live rooms (openfire.NetUitl, InformationTransferStation), which
-- cannot be had here, is Debian's prosody run with this file: host chat.example with anonymous sign-in, the
-- rooms on conference.chat.example, no TLS, on 127.0.0.1:5222, nothing kept on disk.
--   prosody --config stubs/chat/prosody.cfg.lua
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
modules_enabled = { "saslauth", "disco", "ping" }
modules_disabled = { "s2s" }
storage = "memory"
certificates = "/etc/prosody/certs"
log = { { levels = { min = "warn" }, to = "console" } }

VirtualHost "chat.example"
    authentication = "anonymous"

Component "conference.chat.example" "muc"
    muc_room_locking = false
